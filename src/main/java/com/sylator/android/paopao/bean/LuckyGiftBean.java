/*
 * Empty serializable type with no fields, methods or state.
 */
package com.sylator.android.paopao.bean;

import java.io.Serializable;

public class LuckyGiftBean implements Serializable {
}
