/*
 * Plain holder of a postal address: four lines and postcode.
 */
package com.ixdarix.Common;

public class Address {
    public String AddressLine1;
    public String AddressLine2;
    public String AddressLine3;
    public String AddressLine4;
    public String PostCode;
}
