/*
 * Three no-argument callbacks, named for the start, middle and end of a move.
 */
package com.valvivik.listener;

public interface IMoveLayout{

    void onMoveStart();

    void onMove();

    void onMoveEnd();
}
