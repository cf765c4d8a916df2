package com.valvivik.step;

/**
 * Steps counted on one day; date is the day as text (yyyy-MM-dd), the key the step store uses.
 */
class TodayStepData {

    private String date;
    private int step;

    public TodayStepData() {
    }

    public TodayStepData(String date, int step) {
        this.date = date;
        this.step = step;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
