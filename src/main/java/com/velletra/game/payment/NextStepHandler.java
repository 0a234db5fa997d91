/*
 * Pair of callbacks for the end of a purchase, each given the index of the item concerned.
 */
package com.velletra.game.payment;

/**
 * What happens after a purchase of the item at index: unlocked when paid, dismissed otherwise.
 */
public interface NextStepHandler {

	void doUnlock(int index);

	void doDismiss(int index);

}
