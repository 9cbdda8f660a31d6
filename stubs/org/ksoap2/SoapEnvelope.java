/*
 * Stand-in for ksoap2's org.ksoap2.SoapEnvelope (ksoap2 is not served by a registry):
 * only what the app's WebServiceUtils calls. The request goes out as bodyOut, the reply
 * body comes back as bodyIn.
 */
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyIn;
    public Object bodyOut;

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
