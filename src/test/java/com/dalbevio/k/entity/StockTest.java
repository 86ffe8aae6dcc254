/*
 * Checks how a Stock fills its fields from a 33-field quote record. The record fills each numeric
 * slot with its own index, so a getter that reads the wrong slot fails on its value. A record one
 * field short must throw. A non-integer amount must stop parsing partway, keeping fields set
 * before it and leaving later ones untouched.
 */
package com.dalbevio.k.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;

import org.junit.Test;

public class StockTest {
    /** A 33-field record whose numeric fields 1 to 29 hold their own index, so a swapped index shows. */
    private static String[] record() {
        // Index 0 is the name, 1 to 29 are numbers, 30 to 32 are day, time and tag.
        String[] fields = new String[33];
        fields[0] = "福建高速";
        for (int i = 1; i < 30; i++) fields[i] = String.valueOf(i);
        fields[30] = "2026-12-17";
        fields[31] = "14:59:58";
        fields[32] = "03";
        return fields;
    }

    @Test
    public void addDataFillsEveryFieldInTheDocumentedOrder() {
        Stock stock = new Stock("sh600033");
        stock.addData(record());
        double[] numbers = {stock.getTodayOpenPrice(), stock.getYesterdayClosePrice(), stock.getNowPrice(),
                stock.getTodayMaxPrice(), stock.getTodayMinPrice(), stock.getNowBuyPrice(), stock.getNowSellPrice(),
                stock.getDealNum(), stock.getDealMoney(),
                stock.getBuy1Num(), stock.getBuy1Price(), stock.getBuy2Num(), stock.getBuy2Price(),
                stock.getBuy3Num(), stock.getBuy3Price(), stock.getBuy4Num(), stock.getBuy4Price(),
                stock.getBuy5Num(), stock.getBuy5Price(), stock.getSell1Num(), stock.getSell1Price(),
                stock.getSell2Num(), stock.getSell2Price(), stock.getSell3Num(), stock.getSell3Price(),
                stock.getSell4Num(), stock.getSell4Price(), stock.getSell5Num(), stock.getSell5Price()};
        // The list runs in field order, so entry i must equal i + 1. A delta of 0 works because
        // small integers are exact as doubles.
        for (int i = 0; i < numbers.length; i++) assertEquals("field " + (i + 1), i + 1, numbers[i], 0);
        assertEquals("福建高速", stock.getStockName());
        assertEquals("sh600033", stock.getStockCode());
        assertEquals("2026-12-17", stock.getDay());
        assertEquals("14:59:58", stock.getTime());
        assertEquals("03", stock.getTag());
    }

    @Test
    public void aShortRecordThrows() {
        // Dropping index 32, the tag, makes addData read past the array's end.
        String[] shortRecord = Arrays.copyOf(record(), 32);
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> new Stock("sh600033").addData(shortRecord));
    }

    @Test
    public void aDecimalAmountThrowsLeavingTheLaterFieldsAsTheyWere() {
        Stock stock = new Stock("sh600033");
        String[] fields = record();
        // Index 9 is the deal amount, which must parse as an integer. Fields before it are already
        // assigned when it throws: deal count holds 8, while the amount, buy-1 count and tag keep
        // their starting values.
        fields[9] = "1234.50";
        assertThrows(NumberFormatException.class, () -> stock.addData(fields));
        assertEquals(8, stock.getDealNum());
        assertEquals(0, stock.getDealMoney());
        assertEquals(0, stock.getBuy1Num());
        assertEquals("00", stock.getTag());
    }
}
