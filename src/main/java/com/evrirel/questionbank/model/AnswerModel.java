package com.evrirel.questionbank.model;

import java.io.Serializable;

/**
 * One option of a question's items JSON: {"item_title":"...","sign":1}; sign is the option's
 * 1-based number that the answer lists.
 */
public class AnswerModel implements Serializable {

    public String item_title;
    public int sign;
}
