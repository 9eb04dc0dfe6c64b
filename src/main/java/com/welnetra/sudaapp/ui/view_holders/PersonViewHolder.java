/*
 * Row holder for a person list: ButterKnife binds its name, picture, follow-status text and two
 * follow buttons. eventHookViews exposes the progress follow button as a list.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.Person;

import java.util.Arrays;
import java.util.List;

public class PersonViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.person_name_person)
    public TextView namePerson;

    @BindView(R.id.person_profile_picture)
    public ImageView profilePicture;

    @BindView(R.id.follower_pending)
    public TextView tvFollowingStatus;

    @BindView(R.id.person_follow_button)
    public ImageButton btnFollow;

    @BindView(R.id.btn_person_follow)
    public CircularProgressImageButton btnPersonFollow;

    /**
     * Person shown in the row; it is not set by the binding and not cleared by unbind.
     */
    public Person person;


    public PersonViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);


    }

    /**
     * Returns a fixed-size one-element list. The element is null when the layout has no
     * btn_person_follow, because that view is bound as optional.
     */
    public List<View> eventHookViews() {
        return Arrays.asList(btnPersonFollow);
    }
}
