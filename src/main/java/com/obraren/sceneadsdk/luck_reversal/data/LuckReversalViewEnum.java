/*
 * Enumerates five values: none, gold, goldShowAd, silver and copper.
 */
package com.obraren.sceneadsdk.luck_reversal.data;

public enum LuckReversalViewEnum {
    none, gold, goldShowAd, silver, copper
}
