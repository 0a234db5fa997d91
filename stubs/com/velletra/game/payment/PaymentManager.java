package com.velletra.game.payment;

import com.velletra.game.AbstractGameManager;

/**
 * Stand-in for billing: it answers unpaid, so it never calls the handler's doUnlock.
 */
public class PaymentManager {

	private final AbstractGameManager manager;
	private final NextStepHandler handler;

	public PaymentManager(AbstractGameManager manager, NextStepHandler handler) {
		this.manager = manager;
		this.handler = handler;
	}

}
