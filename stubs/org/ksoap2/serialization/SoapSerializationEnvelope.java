/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope: a SOAP 1.1
 * envelope of SoapObjects with string properties.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
    }
}
