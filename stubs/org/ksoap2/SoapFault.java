/*
 * Stand-in for ksoap2's org.ksoap2.SoapFault: the fault a SOAP reply carries, thrown by
 * HttpTransportSE.call.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public String faultcode;
    public String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
