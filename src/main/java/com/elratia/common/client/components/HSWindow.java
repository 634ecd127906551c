package com.elratia.common.client.components;

import com.elratia.common.client.util.SwingWorkerTarget;

/**
 * A window that can be held (wait cursor, mouse blocked) while work runs in the background.
 */
public interface HSWindow {

    /**
     * Suspends the window, runs the target's construct() on a worker thread and its finished()
     * on the event dispatch thread once the window is back.
     */
    void suspendAndRun(SwingWorkerTarget target);
}
