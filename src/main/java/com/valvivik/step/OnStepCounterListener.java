package com.valvivik.step;

/**
 * stepsInterval is an increment, not a total step count.
 */
interface OnStepCounterListener {
  /**
   * 步数发生变化
   * @param stepsInterval 步数增量
   */
  void onStepCountChanged(int stepsInterval);

  /**
   * 计步器开始运行
   */
  void onStepCounterStart();
}
