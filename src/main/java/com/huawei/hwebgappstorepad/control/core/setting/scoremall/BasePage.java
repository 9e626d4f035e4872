/*
 * Page lifecycle in which attach builds the view and then binds it to the source page, release
 * just calls stop, and subclasses implement each step.
 */
package com.huawei.hwebgappstorepad.control.core.setting.scoremall;

public abstract class BasePage {
    public void attach(BasePage source) {
        createView();
        bind(source);
    }
    
    public void release() {
        stop();
    }

    public abstract void createView();
    
    public abstract void bind(BasePage source);
    
    public abstract void stop();
    
    public abstract void start();
}
