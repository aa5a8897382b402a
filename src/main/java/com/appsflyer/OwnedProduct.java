package com.appsflyer;

import serialization.FieldName;

/** A product the game owns: its id, purchase token, signature and type; the game reads the token and signature as acQ and acR. */
public class OwnedProduct {
    /**
     * id and type keep their Java names; only token and signature are renamed.
     */
    public String id;
    @FieldName("acQ")
    public String token;
    @FieldName("acR")
    public String signature;
    public String type;
}
