package com.welnetra.sudaapp.models.events;

import com.welnetra.sudaapp.models.SudaActivity;

import java.util.UUID;

/**
 * EventBus event posted when an upload worker starts publishing an activity. It holds the activity
 * and the id of the WorkManager work doing the upload, so subscribers can follow its state.
 */
public class StartPublishingActivityEvent {

    private final SudaActivity sudaActivity;
    private final UUID workId;

    public StartPublishingActivityEvent(SudaActivity sudaActivity, UUID workId) {
        this.sudaActivity = sudaActivity;
        this.workId = workId;
    }

    public SudaActivity getSudaActivity() {
        return sudaActivity;
    }

    public UUID getWorkId() {
        return workId;
    }
}
