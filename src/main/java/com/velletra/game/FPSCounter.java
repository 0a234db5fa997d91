package com.velletra.game;

/** Frames-per-second counter that GameView keeps; it counts nothing yet. */
public class FPSCounter {
}
