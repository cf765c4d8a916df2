/*
 * Declares an empty main method that does nothing when run.
 */
package com.valvivik.manager.dev;

/**
 * Function:测试类
 */
 public class TestThread {

     public static void main(String[] args) {
     }
}
