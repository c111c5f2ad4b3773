package com.cyvonix.quickmoneyrecorder.Units;

/**
 * One currency: its id, English and Japanese names and its symbol. Read from the asset
 * database/datadefaults/unit.sql (ReadAndWriteFiles.getUnits) and stored by
 * PreferenceSettings.setCurrency as "id:name:nameJa:symbol".
 */
public class Unit {
    private int id;
    private String unitName;
    private String unitNameJa;
    private String symbol;

    public Unit(int id, String unitName, String unitNameJa, String symbol) {
        this.id = id;
        this.unitName = unitName;
        this.unitNameJa = unitNameJa;
        this.symbol = symbol;
    }

    public int getId() {
        return id;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getUnitNameJa() {
        return unitNameJa;
    }

    public String getSymbol() {
        return symbol;
    }

    /**
     * The English name; the currency wheel of FirstTimeSetting shows this text.
     */
    @Override
    public String toString() {
        return unitName;
    }
}
