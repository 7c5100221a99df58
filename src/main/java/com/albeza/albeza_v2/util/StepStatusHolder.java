/*
 * Process-wide holder for six step status strings, one field per step. Each getter replaces a null
 * field with defaultStatus, so unset steps read as that default. reset drops the instance so the
 * next getInstance starts with all fields null. Holders obtained before reset keep their values.
 */
package com.albeza.albeza_v2.util;

public class StepStatusHolder {

    private static StepStatusHolder instance;
    private static String defaultStatus = "未完成";

    private String statusOne;
    private String statusTwo;
    private String statusThree;
    private String statusFour;
    private String statusFive;
    private String statusSix;

    /**
     * The instance is created lazily under the class lock, with a second null check inside that
     * lock.
     */
    public static StepStatusHolder getInstance() {
        if (instance == null) {
            synchronized (StepStatusHolder.class) {
                if (instance == null) {
                    instance = new StepStatusHolder();
                }
            }
        }
        return instance;
    }

    public static void reset() {
        if (instance != null) {
            instance = null;
        }
    }

    public String getStatusOne() {
        if (statusOne == null) {
            // A setter given null reverts the field, so for example setStatusOne(null) followed by
            // getStatusOne() returns defaultStatus.
            statusOne = defaultStatus;
        }
        return statusOne;
    }

    public void setStatusOne(String statusOne) {
        this.statusOne = statusOne;
    }

    public String getStatusTwo() {
        if (statusTwo == null) {
            statusTwo = defaultStatus;
        }
        return statusTwo;
    }

    public void setStatusTwo(String statusTwo) {
        this.statusTwo = statusTwo;
    }

    public String getStatusThree() {
        if (statusThree == null) {
            statusThree = defaultStatus;
        }
        return statusThree;
    }

    public void setStatusThree(String statusThree) {
        this.statusThree = statusThree;
    }

    public String getStatusFour() {
        if (statusFour == null) {
            statusFour = defaultStatus;
        }
        return statusFour;
    }

    public void setStatusFour(String statusFour) {
        this.statusFour = statusFour;
    }

    public String getStatusFive() {
        if (statusFive == null) {
            statusFive = defaultStatus;
        }
        return statusFive;
    }

    public void setStatusFive(String statusFive) {
        this.statusFive = statusFive;
    }

    public String getStatusSix() {
        if (statusSix == null) {
            statusSix = defaultStatus;
        }
        return statusSix;
    }

    public void setStatusSix(String statusSix) {
        this.statusSix = statusSix;
    }
}
