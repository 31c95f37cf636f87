package com.dorrafen.psa.activity.contant;

/**
 * 返回所选联系人之前的校验: asked before the picked contacts are handed back. The plain checker
 * accepts every selection; a screen that needs a rule supplies a subclass.
 */
public class SelectionChecker {

    /**
     * Takes no arguments, so a subclass must hold whatever state its rule needs.
     */
    public boolean check() {
        return true;
    }
}
