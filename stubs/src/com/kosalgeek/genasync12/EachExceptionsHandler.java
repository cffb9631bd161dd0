/*
 * Stand-in for com.kosalgeek.genasync12.EachExceptionsHandler: the GenAsync library is not served
 * here in any version (it was only ever on JCenter/JitPack). Own code, written from its caller
 * (kyc/setkycAct).
 */
package com.kosalgeek.genasync12;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

/** Receives a failed request's exception, on the main thread, by its kind. */
public interface EachExceptionsHandler {

    void handleIOException(IOException e);

    void handleMalformedURLException(MalformedURLException e);

    void handleProtocolException(ProtocolException e);

    void handleUnsupportedEncodingException(UnsupportedEncodingException e);
}
