package com.appsflyer;

/** A product the game owns: its id, purchase token, signature and type. */
public class n_2 {
    public String id;
    public String acQ;
    public String acR;
    public String type;
}
