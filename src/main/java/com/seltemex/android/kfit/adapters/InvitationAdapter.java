/*
 * Shows a list of invitations in one of three modes fixed at construction: game invitations the
 * current user received, game invitations they sent, or pending team invitations and join requests
 * for a contest. The mode in invitationType is the view type of every row, and it also decides the
 * item count, how each row is bound and how taps are handled. Both holders pass accept, reject and
 * poke taps to onItemClick with the row's current position, which then calls the server through
 * ApiExecutor or opens PokeActivity. Every network call first shows a progress dialog in its
 * onStart and keeps it in the shared dialog field, and its success and error callbacks then change
 * that same dialog. Game actions remove the row in place, while team actions finish the host
 * activity and reopen ContestActivity.
 */
package com.seltemex.android.kfit.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.IdName;
import com.seltemex.android.kfit.bean.Invitation;
import com.seltemex.android.kfit.bean.InvitationType;
import com.seltemex.android.kfit.bean.PendingTeamInvitation;
import com.seltemex.android.kfit.bean.PokeMessageType;
import com.seltemex.android.kfit.bean.Span;
import com.seltemex.android.kfit.bean.Team;
import com.seltemex.android.kfit.bean.User;
import com.seltemex.android.kfit.exception.SpanException;
import com.seltemex.android.kfit.ui.ContestActivity;
import com.seltemex.android.kfit.ui.ContestTeamDetailActivity;
import com.seltemex.android.kfit.ui.PokeActivity;
import com.seltemex.android.kfit.ui.UserProfileActivity;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Constants;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.OnItemClickListener;
import com.seltemex.android.kfit.util.PrefUtils;
import com.seltemex.android.kfit.util.RoundedImageView;
import com.seltemex.android.kfit.util.SpanUtil;
import com.seltemex.android.kfit.util.VolleyAppController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemClickListener{
	
	/**
	 * These are both view types and adapter modes. BY_ME and TO_ME rows use the game invitation
	 * layout, and CONTEST rows use the pending team invitation layout.
	 */
	public static final int INVITATION_BY_ME = 1;
	public static final int INVITATION_TO_ME = 0;
	public static final int INVITATION_CONTEST = 2;
	/**
	 * Used for the image loader, preferences, dialogs and starting activities. The team actions
	 * cast it to Activity, so contest mode needs an Activity context.
	 */
	private Context mContext;
	/**
	 * Only the game-invitation constructor sets this. In contest mode it stays null, so every path
	 * taken in that mode reads pendingTeamInvitations.
	 */
	private List<Invitation> mDataset;
	/**
	 * Only the contest constructor sets this. When someone else is the invitee, its user id
	 * decides whether the current user may see the reject control on that invitation.
	 */
	private User creator;
	
	/**
	 * Templates for the pending team rows, filled by String.format. Case 1 is an invitation to the
	 * current user, case 2 an invitation between two other users, and case 5 an invitation sent by
	 * the current user. Case 3 is a request made to the current user and case 4 a request the
	 * current user made. The clickable spans built later must match words in the formatted text,
	 * including the case of "You" and "you".
	 */
	private String invitationTextCase1 = "%s invited you to join %s";
	private String invitationTextCase2 = "%s invited %s to join %s";
	private String invitationTextCase5 = "You invited %s to join %s";
	private String invitationTextCase3 = "%s requested you to join %s";
	private String invitationTextCase4 = "You requested %s to join %s";

	int companyTrekId;

	/**
	 * Taken from the contest constructor's description argument. It is used as the poke label for
	 * contest rows.
	 */
	private String companyTrekName;

	static final String TAG=InvitationAdapter.class.getSimpleName();


	/**
	 * Rows for contest mode. They are indexed by adapter position in binding and in onItemClick.
	 */
	private List<PendingTeamInvitation> pendingTeamInvitations;
	int invitationType;
	/**
	 * Holds the progress dialog of the most recent network call. Each onStart replaces it, and the
	 * callbacks read the field when they fire.
	 */
	SweetAlertDialog dialog;

	/**
	 * Contest mode. The trek id argument goes into companyTrekId and the description into
	 * companyTrekName. The game list is left unset.
	 */
	public InvitationAdapter(Context mContext, int invitationType, List<PendingTeamInvitation> pendingTeamInvitations, int contestTrekId, User creator, String companyTrekDescription) {
		this.mContext = mContext;
		this.invitationType = invitationType;
		this.pendingTeamInvitations = pendingTeamInvitations;
		this.companyTrekId = contestTrekId;
		this.creator = creator;
		this.companyTrekName = companyTrekDescription;
	}

	/**
	 * Game invitation mode, normally INVITATION_TO_ME or INVITATION_BY_ME. The pending list and
	 * creator are left unset.
	 */
	public InvitationAdapter(Context context, List<Invitation> invitations,int invitationType) {
		this.mContext = context;
		this.mDataset = invitations;
		this.invitationType = invitationType;
	}

	/**
	 * Holds the views of one game invitation row. It looks up each child view once, when the
	 * holder is created.
	 */
	public static class SimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		
		TextView user_name;
		TextView game_title;
		ImageView poke;
		TextView game_type;
		TextView status;
		TextView game_start_date;
		TextView invitation_type;
		LinearLayout challengeStart;
		LinearLayout button_container;
		LinearLayout status_container;
		TextView invitation_start_date;
		Button accept;
		Button reject;
		RoundedImageView user_image;
		CardView container;
		OnItemClickListener mListener;

		
		/**
		 * Click listeners are attached here, once per holder, so binding never has to attach them
		 * again. The holder passes itself as the listener, so onClick receives the tapped view and
		 * can forward it.
		 */
		public SimpleViewHolder(View v, OnItemClickListener listener) {
			super(v);
			mListener= listener;
			container = (CardView) v.findViewById(R.id.cardview);
			user_name=(TextView)v.findViewById(R.id.user_name);
			game_title=(TextView)v.findViewById(R.id.game_title);
			poke=(ImageView)v.findViewById(R.id.poke);
			game_type=(TextView)v.findViewById(R.id.game_type);
			status=(TextView)v.findViewById(R.id.status);
			game_start_date=(TextView)v.findViewById(R.id.game_start_date);
			invitation_type=(TextView)v.findViewById(R.id.invitation_type);
			challengeStart=(LinearLayout)v.findViewById(R.id.container1);
			button_container=(LinearLayout)v.findViewById(R.id.button_container);
			status_container=(LinearLayout)v.findViewById(R.id.status_container);
			invitation_start_date=(TextView)v.findViewById(R.id.invitation_start_date);
			accept=(Button)v.findViewById(R.id.accept);
			reject=(Button)v.findViewById(R.id.reject);
			user_image=(RoundedImageView)v.findViewById(R.id.user_image);
			accept.setOnClickListener(this);
			reject.setOnClickListener(this);
			poke.setOnClickListener(this);
		}
		/**
		 * Reads the position at tap time rather than at bind time, so a row that moved after
		 * removals still reports where it now sits.
		 */
		@Override
		public void onClick(View v) {
			// getAdapterPosition returns NO_POSITION while a row is being removed or is not laid
			// out, and such taps are dropped.
			if(mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION){
				mListener.onItemClick(v,getAdapterPosition());
			}
		}
	}
	
	
	/**
	 * Holds the views of one pending team invitation row. Its accept and reject are image views,
	 * not buttons.
	 */
	public static class PendingInvitationHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

		OnItemClickListener mListener;
		TextView teamName;
		ImageView poke;
		ImageView accept;
		RoundedImageView teamImage;
		TextView invitationSentDate;
		ImageView reject;
		LinearLayout invitationContainer;
		/**
		 * As in SimpleViewHolder, the three tappable views are wired once to this holder.
		 */
		public PendingInvitationHolder(View itemView, OnItemClickListener itemCLickListener) {
			super(itemView);
			this.mListener = itemCLickListener;
			teamName =(TextView)itemView.findViewById(R.id.teamName);
			poke = (ImageView)itemView.findViewById(R.id.poke);
			accept = (ImageView)itemView.findViewById(R.id.accept);
			teamImage = (RoundedImageView)itemView.findViewById(R.id.team_image);
			invitationSentDate = (TextView)itemView.findViewById(R.id.invitationSentDate);
			reject = (ImageView)itemView.findViewById(R.id.reject);
			invitationContainer = (LinearLayout)itemView.findViewById(R.id.invitationContainer);
			accept.setOnClickListener(this);
			reject.setOnClickListener(this);
			poke.setOnClickListener(this);
		}

		/**
		 * The same position guard as in SimpleViewHolder. onItemClick tells accept, reject and
		 * poke apart by the tapped view's id.
		 */
		@Override
		public void onClick(View v) {
			if(mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
				mListener.onItemClick(v,getAdapterPosition());
		}
	}
	
	/**
	 * viewType is always invitationType, because getItemViewType returns the mode for every
	 * position. Each adapter therefore creates holders of only one kind.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v;
		RecyclerView.ViewHolder viewHolder;
		switch(viewType)
		{
			// Received and sent game invitations share one layout. Binding then shows or hides its
			// parts for each mode.
			case INVITATION_TO_ME:
				v = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.item_invitation_list, parent, false);
				viewHolder = new SimpleViewHolder(v, this);
				break;
			case INVITATION_BY_ME:
				v = LayoutInflater.from(parent.getContext())
		.inflate(R.layout.item_invitation_list, parent, false);
				viewHolder = new SimpleViewHolder(v, this);
				break;
			// Only contest mode builds PendingInvitationHolder. The instanceof checks in binding
			// depend on this.
			case INVITATION_CONTEST:
				Log.d("onCreateViewHolder", "showPendingInvitation" );
				v = LayoutInflater.from(parent.getContext())
		.inflate(R.layout.item_pending_invitation, parent, false);
				viewHolder = new PendingInvitationHolder(v, this);
				break;
			// Any unknown mode falls back to the game invitation layout.
			default:
				v = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.item_invitation_list, parent, false);
				viewHolder = new SimpleViewHolder(v, this);
		}
		return viewHolder;
	}

	
	/**
	 * Fills a row by its holder's class. Game rows read mDataset and team rows read
	 * pendingTeamInvitations, at the same position.
	 */
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

		// The shared Volley image loader that the rounded image views use to fetch profile
		// pictures.
		ImageLoader imageLoader= VolleyAppController.getInstance(mContext).getImageLoader();

		if(holder instanceof InvitationAdapter.SimpleViewHolder) {

			SimpleViewHolder view = (SimpleViewHolder) holder;

			// An empty list binds nothing here. getItemCount would report zero rows in that case
			// anyway.
			if(!mDataset.isEmpty()) {

				final Invitation invitation = mDataset.get(position);
				view.game_title.setText(invitation.getGame().getName());


				// INVITATION_BY_ME: show the invitee with a status label and a poke button,
				// and hide accept and reject. INVITATION_TO_ME: show the sender and the
				// accept and reject buttons. Other modes set neither, so recycled visibility
				// carries over.
				if (invitationType == INVITATION_BY_ME) {
					view.button_container.setVisibility(View.GONE);
					view.status_container.setVisibility(View.VISIBLE);
					view.poke.setVisibility(View.VISIBLE);
					// Listeners are rebuilt on every bind because each one captures the invitation
					// of this position. A recycled row must not keep the previous invitation's
					// user.
					view.user_image.setImageUrl(Methods.getUrl(invitation.getToUser().getProfilePicUrl()),
							imageLoader);
					view.user_image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UserProfileActivity.openProfile(mContext,
									(int) invitation.getToUser().getUserId());
						}
					});
					view.user_name.setText(invitation.getToUser().getFirstName() + " " + invitation.getToUser().getLastName());
					view.user_name.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UserProfileActivity.openProfile(mContext,
									(int) invitation.getToUser().getUserId());


						}
					});
					// The sender's view shows the invitation status name in place of the accept
					// and reject buttons.
					view.status.setText(invitation.getInvitationStatus().getName());
				} else if (invitationType == INVITATION_TO_ME) {
					view.user_image.setImageUrl(Methods.getUrl(invitation.getFromUser().getProfilePicUrl()),
							imageLoader);
					view.user_image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UserProfileActivity.openProfile(mContext,
									(int) invitation.getFromUser().getUserId());


						}
					});
					view.user_name.setText(invitation.getFromUser().getFirstName() + " " + invitation.getFromUser().getLastName());
					view.user_name.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UserProfileActivity.openProfile(mContext,
									(int) invitation.getFromUser().getUserId());
						}
					});
					view.button_container.setVisibility(View.VISIBLE);
					view.status_container.setVisibility(View.GONE);
				}


				// The type id picks the date layout. Id 10 shows the extra challengeStart block
				// with both the invitation date and the game start date. Id 11 hides that block
				// and shows only the invitation date. Any other id changes neither, so the row
				// keeps its recycled texts.
				switch (invitation.getTypeId()) {
					case 10:
						view.challengeStart.setVisibility(View.VISIBLE);
						view.game_type.setText("Challenged On:");
						// Both dates are epoch millisecond values wrapped in Date and printed with
						// the app-wide Constants.dateFormat.
						view.game_start_date.setText(Constants.dateFormat.format(new Date(invitation.getInvitationStartDate())));
						view.invitation_type.setText("Challenge Start Date:");
						view.invitation_start_date.setText(Constants.dateFormat.format(new Date(invitation.getGameStartDate())));
						break;

					case 11:
						view.challengeStart.setVisibility(View.GONE);
						view.game_type.setText("Dare On:");
						view.game_start_date.setText(Constants.dateFormat.format(new Date(invitation.getInvitationStartDate())));
						break;
				}
			}
		}
		else if(holder instanceof PendingInvitationHolder)
		{
			// A team row compares the logged-in user id from preferences with the invitation's
			// sender and recipient ids to choose its colours, buttons and sentence.
			final PendingInvitationHolder pendingViewholder = (PendingInvitationHolder)holder;
			if(pendingTeamInvitations!=null) {
				final PendingTeamInvitation pendingInvitation = pendingTeamInvitations.get(position);
				final long toUserId = pendingInvitation.getToUserId();
				final long fromUserId = pendingInvitation.getFromUserId();
				// Read on every bind, so the contest constructor must be given a creator.
				final Long creatorUserId = creator.getUserId();
				final User fromUser = pendingInvitation.getFrom();
				final User toUser = pendingInvitation.getTo();
				final Team team = pendingInvitation.getTeam();
				int userId = PrefUtils.getUserId(mContext);
				// Shows the start time relative to now, to the second, in abbreviated form. A
				// start date 300000 ms before now reads roughly as five minutes ago.
				pendingViewholder.invitationSentDate.setText(DateUtils.getRelativeTimeSpanString(pendingInvitation.getStartDate(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));
				// The server's request type is mapped to the InvitationType enum. Only INVITATION
				// and REQUEST are handled, and any other value leaves the row as it was recycled.
				InvitationType invitationName = InvitationType.getInvitationName(pendingInvitation.getRequestType());
				switch (invitationName) {
					case INVITATION:
						// The int preference id widens to long for this comparison. A match means
						// the current user is the invitee and must answer.
						if (userId == toUserId){
							// Green border with accept and reject visible marks a row the current
							// user can act on directly.
							pendingViewholder.invitationContainer.setBackground(mContext.getResources().getDrawable(R.drawable.white_bg_green_border));
							pendingViewholder.accept.setVisibility(View.VISIBLE);
							pendingViewholder.reject.setVisibility(View.VISIBLE);
							pendingViewholder.teamImage.setImageUrl(Methods.getUrl(fromUser.getProfilePicUrl()), imageLoader);
							pendingViewholder.teamImage.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									UserProfileActivity.openProfile(mContext, (int) fromUser.getUserId());
								}
							});
							// Each Span pairs a word in the formatted text with a click handler.
							// SpanUtil builds one SpannableString, coloured black, from the text
							// and the list, and signals failure with SpanException.
							List<Span> spanList = new ArrayList<>();
							String name = CommonUtil.getName(fromUser.getFirstName(), fromUser.getLastName());
							String formattedString = String.format(invitationTextCase1, name, team.getName());
							Span nameSpan = new Span();
							nameSpan.setSpanString(name);
							nameSpan.setOnSpanClickListener(new SpanUtil.OnSpanClickListener() {
								@Override
								public void onSpanClick() {
									UserProfileActivity.openProfile(mContext, (int) fromUser.getUserId());
								}
							});
							Span teamNameSpan = new Span();
							teamNameSpan.setSpanString(team.getName());
							teamNameSpan.setOnSpanClickListener(new SpanUtil.OnSpanClickListener() {
								@Override
								public void onSpanClick() {
									Intent intent = new Intent(mContext, ContestTeamDetailActivity.class);
									intent.putExtra("TEAM", team);
									mContext.startActivity(intent);
								}
							});
							spanList.add(nameSpan);
							spanList.add(teamNameSpan);
							try {
								SpannableString spannableString = SpanUtil.getSpannableString(formattedString, spanList, Color.BLACK);
								// LinkMovementMethod is what lets the clickable spans receive
								// taps. Without it the text shows but the spans do nothing.
								pendingViewholder.teamName.setText(spannableString);
								pendingViewholder.teamName.setMovementMethod(LinkMovementMethod.getInstance());
							} catch (SpanException e) {
								e.printStackTrace();
							}

						}
						else {
							// Someone else is the invitee. INVISIBLE hides accept but keeps its
							// space, so the other icons stay in place, and the invitee can be
							// poked.
							pendingViewholder.accept.setVisibility(View.INVISIBLE);
							pendingViewholder.poke.setVisibility(View.VISIBLE);
							// Long compared with int unboxes, so the values are compared, not
							// references. Example: creator 42 and user 42 show reject, user 7
							// hides it. A null creator id leaves reject as it was.
							if(creatorUserId != null){
								if(creatorUserId == userId)
									pendingViewholder.reject.setVisibility(View.VISIBLE);
								else
									pendingViewholder.reject.setVisibility(View.INVISIBLE);
							}

							// Blue border marks an invitation the current user is only watching or
							// waiting on. The image shows the invitee, not the sender.
							pendingViewholder.invitationContainer.setBackground(mContext.getResources().getDrawable(R.drawable.white_bg_blue_border));
							pendingViewholder.teamImage.setImageUrl(Methods.getUrl(toUser.getProfilePicUrl()), imageLoader);
							pendingViewholder.teamImage.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									UserProfileActivity.openProfile(mContext, (int) toUser.getUserId());
								}
							});
							// The current user sent this invitation, so template 5 is used, with
							// the invitee's name and the team name.
							if (userId == fromUser.getUserId()){
								String formattedString = String.format(invitationTextCase5, CommonUtil.getName(toUser.getFirstName(), toUser.getLastName()), team.getName());
								// The plain sentence is shown first, so if building the spans
								// fails the row still shows correct text.
								pendingViewholder.teamName.setText(formattedString);
								List<Span> spans = new ArrayList<>();

								// "You" is capitalised to match the start of template 5. In this
								// sentence only "You" and the invitee's name are clickable.
								Span spanYou = new Span();
								spanYou.setSpanString("You");
								spanYou.setOnSpanClickListener(new SpanUtil.OnSpanClickListener() {
									@Override
									public void onSpanClick() {
										UserProfileActivity.openProfile(mContext, PrefUtils.getUserId(mContext));
									}
								});
								Span toUserSpan = new Span();
								String toUserName = CommonUtil.getName(toUser.getFirstName(), toUser.getLastName());
								toUserSpan.setSpanString(toUserName);
								toUserSpan.setOnSpanClickListener(new SpanUtil.OnSpanClickListener() {
									@Override
									public void onSpanClick() {
										UserProfileActivity.openProfile(mContext, (int) toUserId);
									}
								});
								spans.add(spanYou);
								spans.add(toUserSpan);
								try {
									SpannableString spannableString = SpanUtil.getSpannableString(formattedString, spans, Color.BLACK);
									pendingViewholder.teamName.setText(spannableString);
									pendingViewholder.teamName.setMovementMethod(LinkMovementMethod.getInstance());

								} catch (SpanException e) {
									e.printStackTrace();
								}

							}
							else {
								// Neither party is the current user, so template 2 names both
								// users. Both names are clickable and open their profiles.
								String formattedString;
								formattedString = String.format(invitationTextCase2, CommonUtil.getName(fromUser.getFirstName(), fromUser.getLastName()), CommonUtil.getName(toUser.getFirstName(), toUser.getLastName()), team.getName());
								pendingViewholder.teamName.setText(formattedString);
								List<Span> spans = new ArrayList<>();

								String fromUserName = CommonUtil.getName(fromUser.getFirstName(), fromUser.getLastName());
								Span fromUserSpan = new Span();
								fromUserSpan.setSpanString(fromUserName);
								fromUserSpan.setOnSpanClickListener(new SpanUtil.OnSpanClickListener() {
									@Override
									public void onSpanClick() {
										UserProfileActivity.openProfile(mContext, (int) fromUser.getUserId());
									}
								});

								String toUserName = CommonUtil.getName(toUser.getFirstName(), toUser.getLastName());
								Span toUserSpan = new Span();
								toUserSpan.setSpanString(toUserName);
								toUserSpan.setOnSpanClickListener(new SpanUtil.OnSpanClickListener() {
									@Override
									public void onSpanClick() {
										UserProfileActivity.openProfile(mContext, (int) toUserId);
									}
								});
								spans.add(fromUserSpan);
								spans.add(toUserSpan);
								try {
									SpannableString spannableString = SpanUtil.getSpannableString(formattedString, spans, Color.BLACK);
									pendingViewholder.teamName.setText(spannableString);
									pendingViewholder.teamName.setMovementMethod(LinkMovementMethod.getInstance());
								} catch (SpanException e) {
									e.printStackTrace();
								}
							}

						}
						break;
					// For a join request the requester is fromUser. The invitee side answers, and
					// the requester can withdraw.
					case REQUEST:
						if (userId == toUserId){
							// Template 3 builds the sentence from the requester's name and the
							// team name.
							String invitationContent = String.format(invitationTextCase3, CommonUtil.getName(fromUser.getFirstName(), fromUser.getLastName()), team.getName());
							pendingViewholder.invitationContainer.setBackground(mContext.getResources().getDrawable(R.drawable.white_bg_green_border));
							pendingViewholder.accept.setVisibility(View.VISIBLE);
							pendingViewholder.reject.setVisibility(View.VISIBLE);
							pendingViewholder.teamImage.setImageUrl(Methods.getUrl(fromUser.getProfilePicUrl()), imageLoader);
							pendingViewholder.teamImage.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									UserProfileActivity.openProfile(mContext, (int) fromUser.getUserId());
								}
							});
							pendingViewholder.teamName.setText(invitationContent);
							List<Span> spanList = new ArrayList<>();
							String name = CommonUtil.getName(fromUser.getFirstName(), fromUser.getLastName());
							Span nameSpan = new Span();
							nameSpan.setSpanString(name);
							nameSpan.setOnSpanClickListener(new SpanUtil.OnSpanClickListener() {
								@Override
								public void onSpanClick() {
									UserProfileActivity.openProfile(mContext, (int) fromUser.getUserId());
								}
							});


							// Lower-case "you" matches template 3, where the word falls in the
							// middle of the sentence.
							Span youSpanObj = new Span();
							youSpanObj.setSpanString("you");
							youSpanObj.setOnSpanClickListener(new SpanUtil.OnSpanClickListener() {
								@Override
								public void onSpanClick() {
									UserProfileActivity.openProfile(mContext, PrefUtils.getUserId(mContext));
								}
							});
							spanList.add(nameSpan);
							spanList.add(youSpanObj);
							try {
								SpannableString spannableString = SpanUtil.getSpannableString(invitationContent, spanList, Color.BLACK);
								pendingViewholder.teamName.setText(spannableString);
								pendingViewholder.teamName.setMovementMethod(LinkMovementMethod.getInstance());
							} catch (SpanException e) {
								e.printStackTrace();
							}
						}else if(userId == fromUserId){
							String invitationContent = String.format(invitationTextCase4, CommonUtil.getName(toUser.getFirstName(), toUser.getLastName()), team.getName());
							pendingViewholder.poke.setVisibility(View.VISIBLE);
							pendingViewholder.invitationContainer.setBackground(mContext.getResources().getDrawable(R.drawable.white_bg_green_border));
							pendingViewholder.accept.setVisibility(View.INVISIBLE);
							pendingViewholder.reject.setVisibility(View.VISIBLE);
							pendingViewholder.teamImage.setImageUrl(Methods.getUrl(toUser.getProfilePicUrl()), imageLoader);
							pendingViewholder.teamImage.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									UserProfileActivity.openProfile(mContext, (int) toUser.getUserId());
								}
							});
							pendingViewholder.teamName.setText(invitationContent);
							List<Span> spanList = new ArrayList<>();
							Span youSpanObj = new Span();
							youSpanObj.setSpanString("You");
							youSpanObj.setOnSpanClickListener(new SpanUtil.OnSpanClickListener() {
								@Override
								public void onSpanClick() {
									UserProfileActivity.openProfile(mContext, PrefUtils.getUserId(mContext));
								}
							});
							String userToSpanName = CommonUtil.getName(toUser.getFirstName(), toUser.getLastName());
							Span userToSpan = new Span();
							userToSpan.setSpanString(userToSpanName);
							userToSpan.setOnSpanClickListener(new SpanUtil.OnSpanClickListener() {
								@Override
								public void onSpanClick() {
									UserProfileActivity.openProfile(mContext, (int) toUser.getUserId());
								}
							});


							// Unlike the other sentences, this one also makes the team name
							// clickable, opening the team detail screen with the Team as an extra.
							Span teamSpan = new Span();
							teamSpan.setSpanString(team.getName());
							teamSpan.setOnSpanClickListener(new SpanUtil.OnSpanClickListener() {
								@Override
								public void onSpanClick() {
									Intent intent = new Intent(mContext, ContestTeamDetailActivity.class);
									intent.putExtra("TEAM", team);
									mContext.startActivity(intent);

								}
							});
							spanList.add(youSpanObj);
							spanList.add(userToSpan);
							spanList.add(teamSpan);
							try {
								SpannableString spannableString = SpanUtil.getSpannableString(invitationContent, spanList, Color.BLACK);
								pendingViewholder.teamName.setText(spannableString);
								pendingViewholder.teamName.setMovementMethod(LinkMovementMethod.getInstance());
							} catch (SpanException e) {
								e.printStackTrace();
							}
						}
						break;
				}
			}
			
			
		}

	}

	/**
	 * The mode picks the list to count. Contest mode counts pendingTeamInvitations, and every
	 * other mode counts mDataset, so the list for the current mode must be non-null.
	 */
	@Override
	public int getItemCount() {
		int invitationSize;
		switch(invitationType)
		{
			case INVITATION_TO_ME:
				invitationSize = mDataset.size();
				break;
			case INVITATION_BY_ME:
				invitationSize = mDataset.size();
				break;
			case INVITATION_CONTEST:
				invitationSize = pendingTeamInvitations.size();
				break;
			default:
				invitationSize = mDataset.size();
		}
		return invitationSize;
	}

	/**
	 * Routes a tap by the id of the tapped view. Game modes go to the game endpoints by position,
	 * and contest mode looks up the pending invitation at that position.
	 */
	@Override
	public void onItemClick(View view, int pos) {
		switch(view.getId())
		{
			// Accept in either game mode calls acceptGame. In contest mode the request type and
			// invitation id pick the team accept endpoint.
			case R.id.accept:
				//accept challenge
				if(invitationType == INVITATION_BY_ME || invitationType== INVITATION_TO_ME){
					//if invitation is from challenges
					acceptGame(pos);
				}else{
					PendingTeamInvitation pendingTeamInvitation = pendingTeamInvitations.get(pos);
					//if invitation is from contest trek
					InvitationType invitationName = InvitationType.getInvitationName(pendingTeamInvitation.getRequestType());
					acceptTeamInvitation(invitationName, pendingTeamInvitation.getId());

				}
				break;
			case R.id.reject:
				// Reject in contest mode has four outcomes. An invitee rejects an invitation, its
				// sender cancels it, a requester cancels their request, and the other side rejects
				// a request.
				if(invitationType == INVITATION_BY_ME || invitationType== INVITATION_TO_ME){
					//if invitation is from challenges
					rejectGame(pos);
				}else{
					PendingTeamInvitation pendingTeamInvitation = pendingTeamInvitations.get(pos);
					//if invitation is from contest trek
					int loggedInUserId = PrefUtils.getUserId(mContext);
					InvitationType invitationName = InvitationType.getInvitationName(pendingTeamInvitation.getRequestType());
					switch (invitationName){
						case INVITATION:
							// The long id is compared with the int preference id. Anyone who is
							// not the invitee cancels the invitation for that team and invitee.
							if(pendingTeamInvitation.getToUserId() == loggedInUserId){
								rejectTeamInvitation(invitationName, pendingTeamInvitation.getId());
							}else {
								//Invitation Cancelled
								cancelInvitation(pendingTeamInvitation.getTeamId(), pendingTeamInvitation.getToUserId());
							}
							break;
						case REQUEST:
							// The requester withdraws by team id alone. Any other user rejects the
							// request through the same reject endpoint that invitations use.
							if(pendingTeamInvitation.getFromUserId() == loggedInUserId){
								//Request Cancelled
								cancelTeamRequest(pendingTeamInvitation.getTeamId());
							}else {
								rejectTeamInvitation(invitationName,pendingTeamInvitation.getId());
							}
							break;
					}
				}
				break;
			case R.id.poke:
				// Contest pokes always target getTo(), the recipient, and use the contest name as
				// the label. The request type only chooses the message type.
				if(invitationType == INVITATION_CONTEST){
					PendingTeamInvitation pendingTeamInvitation = pendingTeamInvitations.get(pos);
					InvitationType requestType = InvitationType.getInvitationName(pendingTeamInvitation.getRequestType());
					switch (requestType){
						case INVITATION:
							showPokeDialog(pendingTeamInvitation.getTo(), companyTrekName, PokeActivity.PokeTypeId.CONTEST, PokeMessageType.ACCEPT_MY_CONTEST_INVITATION);
							break;
						case REQUEST:
							showPokeDialog(pendingTeamInvitation.getTo(), companyTrekName, PokeActivity.PokeTypeId.CONTEST, PokeMessageType.ACCEPT_MY_CONTEST_REQUEST);
							break;
					}
				}
				else if(invitationType == INVITATION_BY_ME){
					// Only sent game invitations handle poke, nudging the invitee with the game
					// name. In TO_ME mode a poke tap does nothing.
					Invitation invitation = mDataset.get(pos);
					String gameTitle = invitation.getGame().getName();
					showPokeDialog(invitation.getToUser(), gameTitle, PokeActivity.PokeTypeId.CHALLENGE, PokeMessageType.ACCEPT_MY_CHALLNEGE_INVITATION);
				}
				break;
		}
	}

	/**
	 * Game accept api here
	 * @param position
	 */
	private void acceptGame(final int position)
	{
		// Posts a JSON body holding the invitation id to the game accept endpoint, whose path ends
		// with the invitation's type id. Example: type 10 and id 31 post {"id":31} to the path
		// ending in accept/10.
		final Invitation invitation = mDataset.get(position);
		String acceptGame = "https://api.wellness.example/v1/game/accept/"+invitation.getTypeId();
		JSONObject invitationObject = new JSONObject();
		try {
			// On a fresh object, accumulate stores the value just as put would. A JSONException is
			// only logged, and an empty object is then sent.
			invitationObject.accumulate("id", invitation.getId());
		} catch (JSONException exception) {
			exception.printStackTrace();
		}
		Log.d(TAG,"URL ACCEPT GAME:"+acceptGame);
		new ApiExecutor<IdName>(mContext, new ResponseListener<IdName>() {

			@Override
			public void onStart() {
				// The progress dialog cannot be cancelled, so it stays on screen until a callback
				// changes it.
				dialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
				dialog.setTitleText("Please wait");
				dialog.setCancelable(false);
				dialog.showCancelButton(false);
				dialog.show();

			}

			@Override
			public void onSuccess(IdName response) {
				Log.d("ACCEPT GAME RESPONSE",response.toString());
				// Only a response whose id field equals 200 counts as success. Any other id shows
				// the returned name as a warning and keeps the row.
				if(response.getId()==200){
					// Removes by the position captured when the tap happened. notifyDataSetChanged
					// then rebinds every row, so later rows shift up.
					mDataset.remove(position);
					InvitationAdapter.this.notifyDataSetChanged();
					dialog.setTitleText("")
							.setContentText(response.getName())
							.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
					dialog.setConfirmText("OK");
					dialog.setConfirmClickListener(null);
				}
				else{
					dialog.setTitleText("")
							.setContentText(response.getName())
							.changeAlertType(SweetAlertDialog.WARNING_TYPE);
					dialog.setConfirmText("OK");
					dialog.setConfirmClickListener(null);
				}
			}
		}, new ResponseErrorListener() {

			@Override
			public void onError(String error, ErrorType errorType) {
				// The raw error string is shown unparsed, unlike the team calls, which try to read
				// a JSON field from it.
				dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
				dialog.setTitleText("Failed !").setContentText(error);
				dialog.setConfirmText("Retry");
			}
		}, Request.Method.POST,acceptGame,RequestType.JSONREQUEST,invitationObject.toString(), IdName.class).execute();

	}

	/**
	 * Game Reject api here
	 * @param position
	 */
	private void rejectGame(final int position)
	{
		// Mirrors acceptGame against the game reject endpoint, with the same body, the same 200
		// check and the same row removal.
		final Invitation invitation = mDataset.get(position);
		String rejectGame = "https://api.wellness.example/v1/game/reject/"+invitation.getTypeId();
		JSONObject invitationObject = new JSONObject();
		try {
			invitationObject.accumulate("id", invitation.getId());
		} catch (JSONException exception) {
			exception.printStackTrace();
		}
		Log.d(TAG,"URL REJECT GAME:"+rejectGame);
		new ApiExecutor<IdName>(mContext, new ResponseListener<IdName>() {

			@Override
			public void onStart() {
				dialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
				dialog.setTitleText("Please wait");
				dialog.setCancelable(false);
				dialog.showCancelButton(false);
				dialog.show();

			}

			@Override
			public void onSuccess(IdName response) {
				Log.d("REJECT GAME RESPONSE",response.toString());
				if(response.getId()==200)
				{
					mDataset.remove(position);
					InvitationAdapter.this.notifyDataSetChanged();

					dialog.setTitleText("")
							.setContentText(response.getName())
							.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
					dialog.setConfirmText("OK");
					dialog.setConfirmClickListener(null);

				}
				else{

					dialog.setTitleText("")
							.setContentText(response.getName())
							.changeAlertType(SweetAlertDialog.WARNING_TYPE);
					dialog.setConfirmText("OK");
					dialog.setConfirmClickListener(null);

				}
			}
		}, new ResponseErrorListener() {

			@Override
			public void onError(String error, ErrorType errorType) {


				dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
				dialog.setTitleText("Failed !").setContentText(error);
				dialog.setConfirmText("Retry");
			}
		}, Request.Method.POST,rejectGame,RequestType.JSONREQUEST,invitationObject.toString(), IdName.class).execute();

	}





	/**
	 * Every position gets the same type. This makes the adapter's mode, rather than the row data,
	 * decide the layout.
	 */
	@Override
	public int getItemViewType(int position) {
		return invitationType;
	}
	
	/**
	 * Sends a GET with no body to the team accept URL and parses the reply as IdName through the
	 * GSON request type.
	 */
	private void acceptTeamInvitation(InvitationType requestType, final Long invitationId){
		new ApiExecutor<IdName>(mContext, new ResponseListener<IdName>() {
			@Override
			public void onStart() {
				dialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
				dialog.setTitleText("Please wait");
				dialog.setCancelable(false);
				dialog.showCancelButton(false);
				dialog.show();
			}
			@Override
			public void onSuccess(IdName response) {
				// Only a non-null response updates the dialog. On OK, the dialog is dismissed, the
				// host activity finished, and ContestActivity started again.
				if(response != null) {
					dialog.setTitleText("")
							.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
					dialog.setContentText(response.getName());
					dialog.setConfirmText("OK");
					dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismiss();
							((Activity)mContext).finish();
							Intent intent = new Intent(mContext, ContestActivity.class);
							// CLEAR_TOP brings an existing ContestActivity to the front and clears
							// the activities above it, instead of stacking a second copy.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mContext.startActivity(intent);

						}
					});
				}
			}
		}, new ResponseErrorListener() {

			@Override
			public void onError(String error, ErrorType errorType) {
				// This fallback message is kept unless the error text parses as JSON with a "name"
				// field.
				String errorresponse = "Something went wrong, please try again..";
				try {
					JSONObject errorJson = new JSONObject(error);
					errorresponse = errorJson.getString("name");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
				dialog.setTitleText("Failed !").setContentText(errorresponse);
				dialog.setConfirmText("OK");
			}
		}, Request.Method.GET, getTeamInvitationAcceptRequestString(requestType,invitationId), RequestType.GSONREQUEST, IdName.class).execute();
	}

	/**
	 * Appends the enum's id and the invitation id. Example: request type id 2 and invitation 57
	 * give a path ending in accept/2?teamInvitationId=57.
	 */
	private String getTeamInvitationAcceptRequestString(InvitationType requestType, Long invitationId) {
		StringBuilder acceptTeamBuilder = new StringBuilder("https://api.wellness.example/v1/team/accept/");
		acceptTeamBuilder.append(requestType.getId()).append("?teamInvitationId=").append(invitationId);
		Log.d("getTeamInvitatString",acceptTeamBuilder.toString());
		return acceptTeamBuilder.toString();
	}

	/**
	 * Same shape as the accept URL, but on the reject path. Example: type 2 and invitation 57 give
	 * reject/2?teamInvitationId=57.
	 */
	private String getTeamInvitationRejectRequestString(InvitationType requestType, long teamInvitationId) {
		StringBuilder acceptTeamBuilder = new StringBuilder("https://api.wellness.example/v1/team/reject/");
		acceptTeamBuilder.append(requestType.getId()).append("?teamInvitationId=").append(teamInvitationId);
		Log.d("getTeamInvitatString",acceptTeamBuilder.toString());
		return acceptTeamBuilder.toString();
	}

	/**
	 * Takes only the team id, because the server is given no other key for a request. Example:
	 * team 9 gives cancelRequest?teamId=9.
	 */
	private String getCamcelRequestString(long teamId){
		StringBuilder cancelRequestStringBuilder = new StringBuilder("https://api.wellness.example/v1/team/cancelRequest");
		cancelRequestStringBuilder.append("?teamId=").append(teamId);
		Log.d("getTeamInvitatString",cancelRequestStringBuilder.toString());
		return cancelRequestStringBuilder.toString();
	}
	
	/**
	 * Same flow as acceptTeamInvitation against the reject URL. Here onSuccess does not check for
	 * null, and error bodies are read from the "message" field rather than "name".
	 */
	private void rejectTeamInvitation(InvitationType requestType, final Long invitationId){
		new ApiExecutor<IdName>(mContext, new ResponseListener<IdName>() {
			@Override
			public void onStart() {
				dialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
				dialog.setTitleText("Please wait");
				dialog.setCancelable(false);
				dialog.showCancelButton(false);
				dialog.show();
			}
			@Override
			public void onSuccess(IdName response) {
				dialog.setTitleText("")
						.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
				dialog.setContentText(response.getName());
				dialog.setConfirmText("OK");
				dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
						((Activity)mContext).finish();
						Intent intent = new Intent(mContext, ContestActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mContext.startActivity(intent);
					}
				});
			}
		}, new ResponseErrorListener() {

			@Override
			public void onError(String error, ErrorType errorType) {
				String errorresponse = "Something went wrong, please try again..";
				try {
					JSONObject errorJson = new JSONObject(error);
					// This reads "message", while acceptTeamInvitation reads "name" from its error
					// JSON.
					errorresponse = errorJson.getString("message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
				dialog.setTitleText("Failed !").setContentText(errorresponse);
				dialog.setConfirmText("OK");
			}
		}, Request.Method.GET, getTeamInvitationRejectRequestString(requestType,invitationId), RequestType.GSONREQUEST, IdName.class).execute();
	}

	/**
	 * Withdraws the current user's join request for a team. It then shows the server's message
	 * and, on OK, reopens ContestActivity as the other team actions do.
	 */
	private void cancelTeamRequest(long teamId){
		new ApiExecutor<IdName>(mContext, new ResponseListener<IdName>() {
			@Override
			public void onStart() {
				dialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
				dialog.setTitleText("Please wait");
				dialog.setCancelable(false);
				dialog.showCancelButton(false);
				dialog.show();
			}
			@Override
			public void onSuccess(IdName response) {
				Log.d("TAKE GAME RESPONSE",response.toString());
				dialog.setTitleText("")
						.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
				dialog.setContentText(response.getName());
				dialog.setConfirmText("OK");
				dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
						((Activity)mContext).finish();
						Intent intent = new Intent(mContext, ContestActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mContext.startActivity(intent);
					}
				});
			}
		}, new ResponseErrorListener() {
			@Override
			public void onError(String error, ErrorType errorType) {
				String errorresponse = "Something went wrong, please try again..";
				try {
					// The error text is parsed as JSON for its "message" field. Non-JSON text
					// keeps the generic fallback.
					JSONObject errorJson = new JSONObject(error);
					errorresponse = errorJson.getString("message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
				dialog.setTitleText("Failed !").setContentText(errorresponse);
				dialog.setConfirmText("OK");
			}
		}, Request.Method.GET, getCamcelRequestString(teamId), RequestType.GSONREQUEST, IdName.class).execute();
	}

	/**
	 * Withdraws an invitation the current user sent, identified by team and invitee. The Long team
	 * id is unboxed when the URL is built.
	 */
	private void cancelInvitation(Long teamId, long toUserId){
		new ApiExecutor<IdName>(mContext, new ResponseListener<IdName>() {
			@Override
			public void onStart() {
				dialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
				dialog.setTitleText("Please wait");
				dialog.setCancelable(false);
				dialog.showCancelButton(false);
				dialog.show();
			}
			@Override
			public void onSuccess(IdName response) {
				dialog.setTitleText("")
						.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
				dialog.setContentText(response.getName());
				dialog.setConfirmText("OK");
				dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
						((Activity)mContext).finish();
						Intent intent = new Intent(mContext, ContestActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mContext.startActivity(intent);
					}
				});
			}
		}, new ResponseErrorListener() {
			@Override
			public void onError(String error, ErrorType errorType) {
				String errorresponse = "Something went wrong, please try again..";
				try {
					JSONObject errorJson = new JSONObject(error);
					errorresponse = errorJson.getString("message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
				dialog.setTitleText("Failed !").setContentText(errorresponse);
				dialog.setConfirmText("OK");
			}
		}, Request.Method.GET, getCancelInvitationString(teamId, toUserId), RequestType.GSONREQUEST, IdName.class).execute();

	}

	/**
	 * Builds the cancel URL from two query parameters. Example: team 9 and user 42 give
	 * cancelInvitation?teamId=9&toUserId=42.
	 */
	private String getCancelInvitationString(long teamId, long toUserId) {
		StringBuilder cancelInvitationBuilder = new StringBuilder("https://api.wellness.example/v1/team/cancelInvitation");
		cancelInvitationBuilder.append("?teamId=").append(teamId).append("&toUserId=").append(toUserId);
		Log.d("cancelinvitation",cancelInvitationBuilder.toString());
		return cancelInvitationBuilder.toString();
	}
	/**
	 * Starts PokeActivity with the poked user, label, poke type and message type as extras. These
	 * values must be Serializable or Parcelable to fit the putExtra overloads used.
	 */
	private void showPokeDialog(User pokedUser, String mGameTitle, PokeActivity.PokeTypeId pokeTypeId, PokeMessageType pokeMessageType) {
		Intent pokeIntent = new Intent(mContext, PokeActivity.class);
		pokeIntent.putExtra("title", "Poke Dialog");
		pokeIntent.putExtra("poke_message_label", mGameTitle);
		pokeIntent.putExtra("poke_message_type", pokeMessageType);
		pokeIntent.putExtra("poke_poked_user", pokedUser);
		pokeIntent.putExtra("poke_type_id", pokeTypeId);
		mContext.startActivity(pokeIntent);
	}

}
