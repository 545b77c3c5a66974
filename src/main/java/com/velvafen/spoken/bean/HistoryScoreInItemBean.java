/*
 * Declares an empty serializable type, with no fields or methods of its own.
 */
package com.velvafen.spoken.bean;

import java.io.Serializable;

public class HistoryScoreInItemBean implements Serializable {
}
