/*
 * Serializable base for model classes, with a fixed serialVersionUID.
 */
package com.pribetec;

import java.io.Serializable;

public class BaseModel implements Serializable {

    private static final long serialVersionUID = 314150703694355606L;
}
