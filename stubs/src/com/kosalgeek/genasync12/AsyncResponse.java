/*
 * Stand-in for com.kosalgeek.genasync12.AsyncResponse: the GenAsync library is not served here in
 * any version (it was only ever on JCenter/JitPack). Own code, written from its caller
 * (kyc/setkycAct).
 */
package com.kosalgeek.genasync12;

/** Receives the text of the server's reply, on the main thread. */
public interface AsyncResponse {

    void processFinish(String s);
}
