/*
 * Shows the remote-playback controls for a media item being cast. It takes the media either from
 * the cast manager, when the arguments ask to recover a session, or from the shared SDK handler
 * otherwise, and fills the controller's title, subtitle and broadcast time from it. It then hands
 * the controller's play and stop buttons, seek bar and time labels to a CastPlayerHelper that
 * drives playback. The host context must implement OnCastFragmentFinished, which onAttach enforces
 * by throwing; the host is asked to show the related-info panel after setup and to close this
 * fragment when the helper reports the program ended.
 */
package com.seldevel.tablet.fragment.player.cast;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blinknow.tablet.R;
import com.gardelia.manager.CastManager;
import com.seldevel.android.model.sdk.BasePlayerHelper;
import com.seldevel.android.model.sdk.CastPlayerHelper;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.sdk.TvGuideHelper;
import com.seldevel.android.model.util.Utils;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.tablet.fragment.player.bottom.PlayerRelatedInfoFragment;
import com.seldevel.tablet.view.CustomSeekBar;
import com.seldevel.tablet.view.PlayerControllerView;

public class CastPlayerFragment extends Fragment implements BasePlayerHelper.OnProgramEndedListener {


	// ------------------------------------------------------------------------
	// STATIC FIELD
	// ------------------------------------------------------------------------
	public static final String TAG = CastPlayerFragment.class.getSimpleName();

	/**
	 * Bundle keys read from getArguments(), each prefixed with TAG; the play type and media mark
	 * are read only in the regular flow, while the recover flag chooses where the media comes
	 * from.
	 */
	public static final String EXTRA_PLAY_TYPE = TAG + ".extra_play_type";
	public static final String RECOVER_SESSION_ARG = TAG + ".recover_session";
	public static final String ARG_MEDIA_MARK = TAG + ".media_mark";

	// ------------------------------------------------------------------------
	// MEMBERS
	// ------------------------------------------------------------------------
	/** Media - taken from the Sdk Handler, or from the CastManager when recovering a session */
	private Media mMedia;
	/** CastManager - Cast Sdk Handler. */
	private CastManager mCastManager;

	// ------------------------------------------------------------------------
	// VIEW MEMBERS
	// ------------------------------------------------------------------------
	private PlayerControllerView mPlayerControllerView;

	private CustomSeekBar mCustomSeekBar;
	/**
	 * Created at most once per fragment instance in initComponents, so a recreated view rebinds
	 * its new buttons and seek bar to the same helper.
	 */
	private CastPlayerHelper mCastPlayerHelper;

	/**
	 * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached.
	 */
	private OnCastFragmentFinished mListener;

	// ------------------------------------------------------------------------
	// OVERRIDE METHODS
	// ------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_cast_player, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// get the cast manager used to cast the video
		 mCastManager = CastManager.getInstance(getContext());


		// check which media you are using - extracted from the cast manager media, or from the activity catalog
		Bundle args = getArguments();
		// A missing bundle and an absent flag both fall back to false, which selects the regular
		// player flow.
		if(args != null && args.getBoolean(RECOVER_SESSION_ARG, false)){	// from extra session, get the catalog from the cast manager
			mMedia = mCastManager.getCurrentMedia();
		}
		else{
			mMedia = SdkHandler.getInstance(getActivity()).getCurrentMedia(); // regular flow of the player
		}

		// With no media nothing is set up: the controller and seek bar fields stay null, no helper
		// is created, and getPlayerControllerView returns null.
		if (mMedia != null) {
			initComponents(view);
		}

	}

	// ------------------------------------------------------------------------
	// METHODS
	// ------------------------------------------------------------------------
	private void initComponents(View view) {

		mPlayerControllerView = (PlayerControllerView) view.findViewById(R.id.fragment_player_controller);
		// Cast playback shows a stop button and hides the expand button.
		mPlayerControllerView.setStopButtonVisible(true);
		mPlayerControllerView.setExpandButtonVisible(false);

		mCustomSeekBar = (CustomSeekBar) view.findViewById(R.id.custom_seek_bar_wrapper);

		// Must run after mPlayerControllerView is assigned above, since setMediaText writes the
		// title and subtitle into it.
		setMediaText();

		if(mCastPlayerHelper == null) {
			mCastPlayerHelper = new CastPlayerHelper(getActivity());
		}
		mCastPlayerHelper.setPlayButton(mPlayerControllerView.getPlayButton());
		mCastPlayerHelper.setStopButton(mPlayerControllerView.getStopButton());

		mCastPlayerHelper.setSeekbar(mCustomSeekBar.getSeekBar());
		mCastPlayerHelper.setTimeViews(mCustomSeekBar.getLeftTime(), mCustomSeekBar.getRightTime());


		// The helper calls back onProgramEnded, which asks the host to close this fragment.
		mCastPlayerHelper.setOnProgramEndedListener(this);

		Bundle args = getArguments();
		if (args != null) {
            if(args != null && args.getBoolean(RECOVER_SESSION_ARG, false)) { // catalog from cast session, make sure to handle it from another source
				// Recovered session: the media came from the cast manager, so the helper gets it
				// without a play type or mark.
				mCastPlayerHelper.setMediaOfCurrentSession(mMedia);
			}
			else{	// from normal flow
				// getInt yields 0 when either key is missing.
				mCastPlayerHelper.setMedia(mMedia, args.getInt(EXTRA_PLAY_TYPE), args.getInt(ARG_MEDIA_MARK, 0));
			}


			// Reached only when arguments exist; with a null bundle the helper gets no media and
			// the host is not asked for the panel.
			mListener.setPlayerRelatedInfoFragment();
		}
	}

	/**
	 * Episode shows the series tag as title and a season/episode subtitle; Movie shows only the
	 * name; Linear shows the channel name plus the current program's name and time range; any
	 * other type leaves the controller unchanged.
	 */
	private void setMediaText() {
		String type = mMedia.getTypeName();
		if (type.equals("Episode")) {
			mPlayerControllerView.setTitle(mMedia.getTag("Series"));

			String seasonNumber = mMedia.getMeta("Season Number");
			String episodeNumber = mMedia.getMeta("Episode Number");
			// The text is formatted even when a value is empty, but it is only shown when both
			// season and episode are non-empty; otherwise the subtitle is cleared.
			String subTitleText = String.format(getString(R.string.search_page_episodes_des), seasonNumber, episodeNumber);

			if (!Utils.isEmpty(seasonNumber) && !Utils.isEmpty(episodeNumber)) {
				mPlayerControllerView.setSubtitle(subTitleText);
			} else {
				mPlayerControllerView.setSubtitle(null);
			}
		} else if (type.equals("Movie")) {
			mPlayerControllerView.setTitle(mMedia.getName());
		} else if (type.equals("Linear")) {
			mPlayerControllerView.setTitle(mMedia.getName());
			// When no current program is found for the channel, only the title is set and no
			// broadcast time or subtitle is written.
			EPGProgram currentProgram = TvGuideHelper.getInstance().getCurrentProgramByChannel(mMedia, true);

			if (currentProgram != null) {
				long programEndTime = currentProgram.getProgramEndTime().getTime();
				long programStartTime = currentProgram.getProgramStartTime().getTime();
				// Hour and minute are formatted separately and joined with ':'; for example, if
				// the formats give 20 and 30 for the start and 21 and 15 for the end, the text
				// reads "20:30 - 21:15".
				String boardcastTime = Utils.HOUR_FORMAT.format(programStartTime) + ":" + Utils.MINUTE_FORMAT.format(programStartTime) + " - "
						+ Utils.HOUR_FORMAT.format(programEndTime) + ":" + Utils.MINUTE_FORMAT.format(programEndTime);
				mPlayerControllerView.setBroadcastTime(boardcastTime);
				mPlayerControllerView.setSubtitle(currentProgram.getProgramName());
			}
		}

	}

	// ------------------------------------------------------------------------
	// LIFECYCLE METHODS
	// ------------------------------------------------------------------------

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Failing fast here ensures mListener is set for as long as the fragment is attached.
		if(context instanceof OnCastFragmentFinished){
			mListener = (OnCastFragmentFinished) context;
		}
		else{
			throw new RuntimeException(context.toString() + " must implement OnCastFragmentFinished");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		mListener = null;
	}

	@Override
	public void onProgramEnded() {

		// The helper may report the end after the fragment has detached, when mListener is null.
		if(mListener != null) {
			mListener.closeFragment(this);
		}
	}

	// -- Getters & Setters -- //

	public PlayerControllerView getPlayerControllerView() {
		return mPlayerControllerView;
	}


	// interface to talk to the activity
	public interface OnCastFragmentFinished{
		/**
		 * Receives this fragment from onProgramEnded; removing it is left to the host.
		 */
		void closeFragment(Fragment fragment);
		/**
		 * Called once the helper has its media; the returned fragment is not used here.
		 */
		PlayerRelatedInfoFragment setPlayerRelatedInfoFragment();
	}


}
