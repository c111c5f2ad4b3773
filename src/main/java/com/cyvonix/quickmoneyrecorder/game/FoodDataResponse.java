/*
 * Plain data holder with getters and setters for an id, evolution status, pocket status, two
 * last-eat times and four text fields, with no logic of its own.
 */
package com.cyvonix.quickmoneyrecorder.game;

public class FoodDataResponse {
    private String id;
    private boolean statusEvo;

    /**
     * Both times are stored as raw strings; no parsing or format check happens here.
     */
    private String lastTimeEat;
    private String lastTimeEatEvo;

    /**
     * These accessors are declared before the statusPocket field they use, which Java allows;
     * field order has no effect on them.
     */
    public int getStatusPocket() {
        return statusPocket;
    }

    public void setStatusPocket(int statusPocket) {
        this.statusPocket = statusPocket;
    }

    /**
     * Defaults to 0 until setStatusPocket is called.
     */
    private int statusPocket;

    /**
     * All four texts stay null until their setters are called, and the getters return them
     * unchanged.
     */
    private String textFull;
    private String textHungry;
    private String textEvolutionl;
    private String textNormal;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLastTimeEat() {
        return lastTimeEat;
    }

    public void setLastTimeEat(String lastTimeEat) {
        this.lastTimeEat = lastTimeEat;
    }

    public String getLastTimeEatEvo() {
        return lastTimeEatEvo;
    }

    public void setLastTimeEatEvo(String lastTimeEatEvo) {
        this.lastTimeEatEvo = lastTimeEatEvo;
    }

    public boolean isStatusEvo() {
        return statusEvo;
    }

    public void setStatusEvo(boolean statusEvo) {
        this.statusEvo = statusEvo;
    }

    public String getTextFull() {
        return textFull;
    }

    public void setTextFull(String textFull) {
        this.textFull = textFull;
    }

    public String getTextHungry() {
        return textHungry;
    }

    public void setTextHungry(String textHungry) {
        this.textHungry = textHungry;
    }

    public String getTextEvolutionl() {
        return textEvolutionl;
    }

    public void setTextEvolutionl(String textEvolutionl) {
        this.textEvolutionl = textEvolutionl;
    }

    public String getTextNormal() {
        return textNormal;
    }

    public void setTextNormal(String textNormal) {
        this.textNormal = textNormal;
    }
}
