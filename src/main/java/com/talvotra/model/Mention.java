package com.talvotra.model;

import java.io.Serializable;

/**
 * To hold a mentioned user details.
 */

public class Mention implements Serializable  {

}
