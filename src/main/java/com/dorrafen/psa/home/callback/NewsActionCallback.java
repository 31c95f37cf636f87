package com.dorrafen.psa.home.callback;

/**
 * A news action succeeded; result is the news id it applied to, or a NewsConstants result.
 */
public interface NewsActionCallback {

    /**
     * Check result against NewsConstants values before using it as an id.
     */
    void onSuccess(String result);
}
