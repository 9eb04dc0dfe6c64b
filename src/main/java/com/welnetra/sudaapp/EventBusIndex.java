/*
 * Maps each subscriber class of the app to the event-handler methods EventBus should call on it,
 * so the bus can look the handlers up here instead of scanning each class. The static block fills
 * one shared map once, at class initialization, by passing a SimpleSubscriberInfo per class to
 * putIndex. Each entry names a handler method, the event type it takes, and optionally its thread
 * mode, priority and sticky flag. EventBus later calls getSubscriberInfo with the exact class
 * being registered (and, since every entry asks for superclass checks, with its superclasses) and
 * reads the entry back from the map.
 */
package com.welnetra.sudaapp;

import com.welnetra.sudaapp.models.events.ActivityDownloaded;
import com.welnetra.sudaapp.models.events.ChallengeCompletedEvent;
import com.welnetra.sudaapp.models.events.ChallengeModifiedEvent;
import com.welnetra.sudaapp.models.events.ChangeCounterEvent;
import com.welnetra.sudaapp.models.events.CircularRegionTaskCompletedEvent;
import com.welnetra.sudaapp.models.events.DeleteRecentTermsEvent;
import com.welnetra.sudaapp.models.events.DeletedActivityEvent;
import com.welnetra.sudaapp.models.events.FollowEvent;
import com.welnetra.sudaapp.models.events.InvalidSessionEvent;
import com.welnetra.sudaapp.models.events.LocationUpdatedEvent;
import com.welnetra.sudaapp.models.events.MapDownloadingEvent;
import com.welnetra.sudaapp.models.events.MinDistanceTaskCompletedEvent;
import com.welnetra.sudaapp.models.events.OnLikeUnlikeEvent;
import com.welnetra.sudaapp.models.events.PublishedActivityEvent;
import com.welnetra.sudaapp.models.events.ShowInformationEvent;
import com.welnetra.sudaapp.models.events.StartPublishingActivityEvent;
import com.welnetra.sudaapp.models.events.TimeTrialGoalReached;
import com.welnetra.sudaapp.models.events.TopScrollEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Implements EventBus's SubscriberInfoIndex contract, so an EventBus built with this index asks it
 * for handler lists before falling back to its own lookup. Every method name listed here must
 * match a real method on the named class that takes the given event type; EventBus resolves the
 * names reflectively and fails for that class if one is missing or renamed.
 */
public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber Class object; a subclass is not found under its parent's key.
     * The map is written only inside the static block through putIndex, and lookups afterwards
     * only read it.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Must exist before the first putIndex call below, since putIndex writes straight into
        // this field.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true argument tells EventBus to also look up the superclass of FollowersFragment and
        // merge its handlers. The two-argument SubscriberMethodInfo form gets EventBus's defaults:
        // ThreadMode.POSTING (the handler runs on whichever thread posted), priority 0 and not
        // sticky.
        putIndex(new SimpleSubscriberInfo(com.welnetra.sudaapp.ui.fragments.FollowersFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFollowEvent", FollowEvent.class),
            new SubscriberMethodInfo("onTopScrollEvent", TopScrollEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.welnetra.sudaapp.ui.fragments.FollowingFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFollowEvent", FollowEvent.class),
            new SubscriberMethodInfo("onTopScrollEvent", TopScrollEvent.class),
        }));

        // Modes differ per handler within one class: onPublishedActivityEvent is delivered on the
        // Android main thread, while onDeletedActivityEvent and onChangeCounterEvent run on the
        // posting thread. If those two touch views, posts must come from the main thread.
        putIndex(new SimpleSubscriberInfo(com.welnetra.sudaapp.ui.fragments.ProfilePresenterFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDeletedActivityEvent", DeletedActivityEvent.class),
            new SubscriberMethodInfo("onPublishedActivityEvent", PublishedActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChangeCounterEvent", ChangeCounterEvent.class),
        }));

        // Holds the most handlers of any entry here, mostly on ThreadMode.MAIN. With MAIN, a post
        // from a background thread is queued to the main thread, and a post made on the main
        // thread calls the handler at once. onLikeUnlikeEvent, onStartPublishingActivityEvent and
        // onTimeTrialGoalReached keep the POSTING default.
        putIndex(new SimpleSubscriberInfo(com.welnetra.sudaapp.activities.BaseFragmentActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onInvalidSessionEvent", InvalidSessionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowInformationEvent", ShowInformationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCircularRegionTaskCompletedEvent", CircularRegionTaskCompletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMinDistanceTaskCompletedEvent", MinDistanceTaskCompletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChallengeCompletedEvent", ChallengeCompletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLikeUnlikeEvent", OnLikeUnlikeEvent.class),
            new SubscriberMethodInfo("onPublishedActivityEvent", PublishedActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLocationUpdatedEvent", LocationUpdatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onStartPublishingActivityEvent", StartPublishingActivityEvent.class),
            new SubscriberMethodInfo("onStartDownloadingMapEvent", MapDownloadingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTimeTrialGoalReached", TimeTrialGoalReached.class),
        }));

        // Same handler set and modes as HomeCollectionFragment below. A change to one usually
        // needs the same change to the other, or the two screens react differently to the same
        // event.
        putIndex(new SimpleSubscriberInfo(com.welnetra.sudaapp.ui.fragments.HomeFeedFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onTopScrollEvent", TopScrollEvent.class),
            new SubscriberMethodInfo("onStartPublishingActivityEvent", StartPublishingActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPublishedActivityEvent", PublishedActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowEvent", FollowEvent.class),
        }));

        // Here onDeletedActivityEvent runs on the main thread. In ProfilePresenterFragment and
        // ProfileBindingFragment the same event type runs on the posting thread, so a single
        // DeletedActivityEvent can reach handlers on two threads.
        putIndex(new SimpleSubscriberInfo(com.welnetra.sudaapp.ui.fragments.FavoritesRoutesFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPublishedActivityEvent", PublishedActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTopScrollEvent", TopScrollEvent.class),
            new SubscriberMethodInfo("onLikeUnlikeEvent", OnLikeUnlikeEvent.class),
            new SubscriberMethodInfo("onDeletedActivityEvent", DeletedActivityEvent.class, ThreadMode.MAIN),
        }));

        // The five-argument form sets POSTING explicitly with priority 6 and sticky false. For one
        // event type, EventBus orders subscribers by priority, higher first. For example, a
        // CircularRegionTaskCompletedEvent reaches this class (6) before ChallengeDetailActivity
        // (5) and before the priority-0 handlers. In EventBus, only a POSTING handler may cancel
        // further delivery, which is what makes the priority order matter here.
        putIndex(new SimpleSubscriberInfo(com.welnetra.sudaapp.activities.ChallengeTaskDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCircularRegionTaskCompletedEvent", CircularRegionTaskCompletedEvent.class, ThreadMode.POSTING, 6, false),
            new SubscriberMethodInfo("onMinDistanceTaskCompletedEvent", MinDistanceTaskCompletedEvent.class, ThreadMode.POSTING, 6, false),
            new SubscriberMethodInfo("onChallengeCompletedEvent", ChallengeCompletedEvent.class, ThreadMode.POSTING, 6, false),
        }));

        putIndex(new SimpleSubscriberInfo(com.welnetra.sudaapp.ui.fragments.HomeFollowedRoutesList.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPublishedActivityEvent", PublishedActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLikeUnlikeEvent", OnLikeUnlikeEvent.class),
            new SubscriberMethodInfo("onDeletedActivityEvent", DeletedActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTopScrollEvent", TopScrollEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.welnetra.sudaapp.ui.fragments.HomeCollectionFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onTopScrollEvent", TopScrollEvent.class),
            new SubscriberMethodInfo("onStartPublishingActivityEvent", StartPublishingActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPublishedActivityEvent", PublishedActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowEvent", FollowEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.welnetra.sudaapp.ui.fragments.RecommendedActivitiesFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLikeUnlikeEvent", OnLikeUnlikeEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.welnetra.sudaapp.ui.fragments.LikesFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFollowEvent", FollowEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.welnetra.sudaapp.ui.fragments.FavoritesRoutesTilesFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPublishedActivityEvent", PublishedActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLikeUnlikeEvent", OnLikeUnlikeEvent.class),
            new SubscriberMethodInfo("onDeletedActivityEvent", DeletedActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTopScrollEvent", TopScrollEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.welnetra.sudaapp.ui.fragments.finder.FinderCollectionsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onTopScrollEvent", TopScrollEvent.class),
        }));

        // Adds onActivityDownloaded, which no other entry listens for. An ActivityDownloaded post
        // reaches only a registered ProfileBindingFragment (or a class whose superclass chain
        // includes it).
        putIndex(new SimpleSubscriberInfo(com.welnetra.sudaapp.ui.fragments.ProfileBindingFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDeletedActivityEvent", DeletedActivityEvent.class),
            new SubscriberMethodInfo("onPublishedActivityEvent", PublishedActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChangeCounterEvent", ChangeCounterEvent.class),
            new SubscriberMethodInfo("onActivityDownloaded", ActivityDownloaded.class),
        }));

        // Uses the same priority 6 and the same three challenge events as
        // ChallengeTaskDetailActivity. When both are registered, EventBus orders the two by its
        // own rules for equal priority, not by anything in this index.
        putIndex(new SimpleSubscriberInfo(com.welnetra.sudaapp.activities.ChallengeTaskTimeTrialDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCircularRegionTaskCompletedEvent", CircularRegionTaskCompletedEvent.class, ThreadMode.POSTING, 6, false),
            new SubscriberMethodInfo("onMinDistanceTaskCompletedEvent", MinDistanceTaskCompletedEvent.class, ThreadMode.POSTING, 6, false),
            new SubscriberMethodInfo("onChallengeCompletedEvent", ChallengeCompletedEvent.class, ThreadMode.POSTING, 6, false),
        }));

        putIndex(new SimpleSubscriberInfo(com.welnetra.sudaapp.ui.fragments.finder.tabs.FinderResultFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDeleteRecentTermsEvent", DeleteRecentTermsEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.welnetra.sudaapp.ui.fragments.finder.FinderShowroomFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onTopScrollEvent", TopScrollEvent.class),
        }));

        // Priority 5 places this class after the two task-detail screens (priority 6) and ahead of
        // every default-priority handler for the same challenge events, including
        // BaseFragmentActivity's.
        putIndex(new SimpleSubscriberInfo(com.welnetra.sudaapp.activities.ChallengeDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCircularRegionTaskCompletedEvent", CircularRegionTaskCompletedEvent.class, ThreadMode.POSTING, 5, false),
            new SubscriberMethodInfo("onMinDistanceTaskCompletedEvent", MinDistanceTaskCompletedEvent.class, ThreadMode.POSTING, 5, false),
            new SubscriberMethodInfo("onChallengeCompletedEvent", ChallengeCompletedEvent.class, ThreadMode.POSTING, 5, false),
        }));

        // Both handlers run on the main thread, matching the MAIN choice the home fragments make
        // for the same two publishing events.
        putIndex(new SimpleSubscriberInfo(com.welnetra.sudaapp.activities.HomeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onStartPublishingActivityEvent", StartPublishingActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPublishedActivityEvent", PublishedActivityEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.welnetra.sudaapp.ui.fragments.NotificationsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onTopScrollEvent", TopScrollEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.welnetra.sudaapp.ui.fragments.RoutesFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPublishedActivityEvent", PublishedActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLikeUnlikeEvent", OnLikeUnlikeEvent.class),
            new SubscriberMethodInfo("onDeletedActivityEvent", DeletedActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTopScrollEvent", TopScrollEvent.class),
        }));

        // ChallengeModifiedEvent has no other subscriber in this index, and its handler runs on
        // the posting thread.
        putIndex(new SimpleSubscriberInfo(com.welnetra.sudaapp.activities.ChallengesActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onChallengeModifiedEvent", ChallengeModifiedEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.welnetra.sudaapp.ui.fragments.RoutesAndSpotFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPublishedActivityEvent", PublishedActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLikeUnlikeEvent", OnLikeUnlikeEvent.class),
            new SubscriberMethodInfo("onDeletedActivityEvent", DeletedActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTopScrollEvent", TopScrollEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.welnetra.sudaapp.activities.ChallengeLeaderBoardActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFollowEvent", FollowEvent.class),
        }));

        // Unlike RoutesAndSpotFragment, this entry has no onLikeUnlikeEvent handler, so
        // like/unlike posts do not reach the tile view through this index.
        putIndex(new SimpleSubscriberInfo(com.welnetra.sudaapp.ui.fragments.RoutesAndSpotTilesFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPublishedActivityEvent", PublishedActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDeletedActivityEvent", DeletedActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTopScrollEvent", TopScrollEvent.class),
        }));
    }

    /**
     * Registers one subscriber entry under the class it describes. HashMap.put replaces any
     * earlier entry for the same class, so a second putIndex for a class would silently drop the
     * first handler list instead of merging the two.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this for the class being registered and then for each superclass it walks,
     * because every entry here sets the superclass-check flag.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A plain map lookup by exact class. Classes absent from the map, such as framework base
        // classes reached while walking up the hierarchy, return no entry.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            // Null tells EventBus the index knows nothing about this class. Its lookup then finds
            // that class's handlers by scanning the class itself rather than failing.
            return null;
        }
    }
}
