package com.velletra.game;

/**
 * Stand-in for the ad manager: it holds no ads and shows nothing.
 */
public class AdManager {
}
