/*
 * Adds an enter phase to the side-bar launcher, where creation picks either an animated start or a
 * plain start with a loading animator. Both paths end in superGoodToGo. The animated path calls it
 * from the animation's completion callback, while the plain path waits for goodToGo, which hides
 * the loader first. Subclasses supply the two start methods. When a widget is present, these run
 * inside the callback passed to its enter; otherwise they run directly.
 */
package com.ss.arison.multiple;

import android.graphics.Color;

import com.ss.arison.R;
import com.ss.arison.a3is.BaseSideBarLauncher;
import com.ss.arison.views.LoadingAnimator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class BaseAnimatedLauncher extends BaseSideBarLauncher {
    /**
     * Set only on the non-animated paths, so it stays null when the enter animation runs.
     */
    private LoadingAnimator loadingAnimator;

    public int getAnimationColor() {
        // Subclasses may override this to change the loading animator's color.
        return Color.parseColor("#b2de03");
    }

    @Override protected boolean doCreate() {
        // The superclass result is returned unchanged; the branches below only schedule the start.
        boolean toGo =  super.doCreate();

        if (getWidget() != null) {
            log("ANIMM widget not null");
            if (isShouldAnimate()) {
                log("ANIMM should animate");
                getWidget().enter(new Function0<Unit>() {
                    @Override public Unit invoke() {
                        log("ANIMM start animate");
                        startEnterAnimation(new Function0<Unit>() {
                            @Override public Unit invoke() {
                                log("ANIMM super good to g");
                                superGoodToGo();
                                return Unit.INSTANCE;
                            }
                        });
                        return Unit.INSTANCE;
                    }
                }, true);
            } else {
                log("ANIMM should not animate");
                getWidget().enter(new Function0<Unit>() {
                    @Override public Unit invoke() {
                        log("ANIMM start w/o animate");
                        startWithoutAnimation();
                        return Unit.INSTANCE;
                    }
                }, false);
                loadingAnimator = new LoadingAnimator(findViewById(R.id.loading_view), getAnimationColor());
            }
        } else {
            log("ANIMM widget null");
            if (isShouldAnimate()) {
                log("ANIMM start animate");
                startEnterAnimation(new Function0<Unit>() {
                    @Override public Unit invoke() {
                        log("ANIMM super good to go");
                        superGoodToGo();
                        return Unit.INSTANCE;
                    }
                });
            } else {
                log("ANIMM start w/o animate");
                startWithoutAnimation();
                loadingAnimator = new LoadingAnimator(findViewById(R.id.loading_view), getAnimationColor());
            }
        }

        // The loader is started only if a non-animated branch built it.
        if (loadingAnimator != null) {
            loadingAnimator.start();
        }

        return toGo;
    }

    public abstract void startEnterAnimation(Function0<Unit> then);

    public abstract void startWithoutAnimation();

    @Override protected void goodToGo() {
        log("good to go: " + isShouldAnimate());
        // On the animated path this does nothing, because superGoodToGo is called when
        // startEnterAnimation finishes, so it is not reached from both places.
        if (!isShouldAnimate()) {
            if (loadingAnimator != null) {
                loadingAnimator.hide();
            }

            log("super goodToGo1");
            superGoodToGo();
        }
    }
}
