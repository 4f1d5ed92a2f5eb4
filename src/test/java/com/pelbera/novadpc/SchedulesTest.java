/*
 * Covers the profile-counter poll and the sync schedules built on WorkManager. Setup stores a pull
 * interval of 30 and a previous counter of 4. Each poll reads the server's counter and last
 * command, starts a full sync when either calls for one, and queues itself again as "Delayed
 * UniqueWork". runWork(false) leaves delayed work waiting, while runWork() also runs it, as the
 * last test shows.
 */
package com.pelbera.novadpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.pelbera.novadpc.newarchitecture.SPreferences;
import com.pelbera.novadpc.newarchitecture.managers.TokenManager;
import com.pelbera.novadpc.newarchitecture.managers.WorkerManager;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

public class SchedulesTest extends AppTestCase {

    @Before
    public void ownedAndLoggedIn() {
        makeDeviceOwner();
        server.registerSerial(SERIAL);
        TokenManager.setToken("tok", context);
        SPreferences.setInt(context, "PREVIOUS_PULL_INTERVAL", 30);
        SPreferences.setInt(context, "PREVIOUS_PROFILE_COUNTER", 4);
    }

    /**
     * Returns every job under the poll's unique name, so tests can check the state and delay of
     * the queued next run.
     */
    private List<WorkInfo> delayedCounter() throws Exception {
        return WorkManager.getInstance(context).getWorkInfosForUniqueWork("Delayed UniqueWork").get();
    }

    @Test
    public void aChangedCounterStartsASyncAndTheCounterQueuesItselfAgain() throws Exception {
        // A counter of 5 differs from the stored 4, so this reply should start a sync.
        serve("getProfileCounter_Command", "{\"data\":{\"profile_counter\":5,\"last_command\":\"null\"}}");

        WorkerManager.getProfileCounter(context);
        runWork(false);

        assertTrue(received("/api/v1/getProfileCounter_Command/tok"));
        assertTrue(received("/api/v1/deviceprofiledetails/"));
        // The new counter is stored, so the next poll compares against 5.
        assertEquals(5, SPreferences.getInt(context, "PREVIOUS_PROFILE_COUNTER"));
        assertEquals(WorkInfo.State.ENQUEUED, delayedCounter().get(0).getState());
        // The stored pull interval of 30 minutes becomes an initial delay of 30 * 60 * 1000 =
        // 1,800,000 ms.
        assertEquals(30 * 60 * 1000L, delayedCounter().get(0).getInitialDelayMillis());
    }

    @Test
    public void aLastCommandStartsASyncButAnUnchangedCounterAloneDoesNot() throws Exception {
        serve("getProfileCounter_Command", "{\"data\":{\"profile_counter\":4,\"last_command\":\"null\"}}");
        WorkerManager.getProfileCounter(context);
        runWork(false);
        assertFalse(received("/api/v1/deviceprofiledetails/"));
        // Even when nothing has changed, exactly one next run is queued.
        assertEquals(1, delayedCounter().size());

        // The counter is still 4, but a last command other than the string "null" is enough to
        // start the sync.
        serve("getProfileCounter_Command", "{\"data\":{\"profile_counter\":4,\"last_command\":\"lock\"}}");
        WorkerManager.getProfileCounter(context);
        runWork(false);
        assertTrue(received("/api/v1/deviceprofiledetails/"));
    }

    @Test
    public void anUnreadableOrFailedReplyStillQueuesTheNextRun() throws Exception {
        // No reply is served for this first poll, so its answer cannot be read, yet the next run
        // is still queued.
        WorkerManager.getProfileCounter(context);
        runWork(false);
        assertEquals(WorkInfo.State.ENQUEUED, delayedCounter().get(0).getState());

        // Cancelling the queued run first means the later check can only pass if the failed poll
        // queued a new one itself.
        WorkManager.getInstance(context).cancelUniqueWork("Delayed UniqueWork").getResult().get();
        server.stop();
        WorkerManager.getProfileCounter(context);
        runWork(false);
        assertTrue(delayedCounter().stream().anyMatch(info -> info.getState() == WorkInfo.State.ENQUEUED));
    }

    @Test
    public void withoutAPullIntervalTheCounterQueuesNoNextRun() throws Exception {
        // A pull interval of -1 stops rescheduling; running all work then shows that only one poll
        // request ever reached the server.
        SPreferences.setInt(context, "PREVIOUS_PULL_INTERVAL", -1);
        serve("getProfileCounter_Command", "{\"data\":{\"profile_counter\":4,\"last_command\":\"null\"}}");
        WorkerManager.getProfileCounter(context);
        runWork();

        assertEquals(1, paths().stream().filter(p -> p.contains("/getProfileCounter_Command/")).count());
    }

    @Test
    public void periodicSyncRunsTheFullSyncEachPeriod() throws Exception {
        WorkerManager.periodicSync(20, context);
        WorkInfo periodic = WorkManager.getInstance(context).getWorkInfosForUniqueWork(WorkerManager.PERIODIC_SYNC_TAG).get().get(0);
        // The period is given in minutes, so 20 becomes a repeat interval of 20 * 60 * 1000 =
        // 1,200,000 ms.
        assertEquals(20 * 60 * 1000L, periodic.getPeriodicityInfo().getRepeatIntervalMillis());

        // The test driver marks the constraints and the period delay as met, so the periodic job
        // runs once right away.
        WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(periodic.getId());
        WorkManagerTestInitHelper.getTestDriver(context).setPeriodDelayMet(periodic.getId());
        runWork();

        assertTrue(received("/api/v1/deviceprofiledetails/"));
        assertTrue(received("/api/v1/setdevicefiltersdetails/"));
    }

    @Test
    public void syncAllWithDelayWaitsForItsDelayThenSyncs() throws Exception {
        WorkerManager.syncAllWithDelay(15, context);
        // The delayed sync's delay is still pending, so no profile request is sent until runWork()
        // releases the delayed work.
        runWork(false);
        assertFalse(received("/api/v1/deviceprofiledetails/"));

        runWork();
        assertTrue(received("/api/v1/deviceprofiledetails/"));
    }
}
