package com.renvozo.puff;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * The order in which one upload tries its server urls, bounded to the room it was made with.
 */
public class PuffUrlDeque<E> extends LinkedBlockingDeque<E> {
    public PuffUrlDeque(int capacity) {
        super(capacity);
    }
}
