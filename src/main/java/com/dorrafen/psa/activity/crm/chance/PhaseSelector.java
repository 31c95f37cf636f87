package com.dorrafen.psa.activity.crm.chance;

/**
 * Takes the phase selection once the list screen has checked it (exactly three phases).
 */
public interface PhaseSelector {

    /**
     * Takes no arguments, so the implementer must already hold the chosen phases.
     */
    void confirm();
}
