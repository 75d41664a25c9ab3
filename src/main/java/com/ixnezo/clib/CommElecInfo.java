package com.ixnezo.clib;

/**
 * Electricity statistics of a plug (EPlug.elec_info). The simulated plugs report none.
 */
public class CommElecInfo {
}
