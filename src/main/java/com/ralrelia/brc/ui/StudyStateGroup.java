/*
 * Links a set of StudyStateView items so that selecting one shows its big icon and switches the
 * other members to their small icons. The shared listener removes and re-adds the selected view,
 * moving it to the end of the list; a selected view not yet in the group gets added.
 */
package com.ralrelia.brc.ui;

import java.util.ArrayList;
import java.util.List;

public class StudyStateGroup {

	private List<StudyStateView> stateViews = null;
	private StudyStateView.OnStateSelectedListener onStateSelectedListener = null;

	public StudyStateGroup() {
		stateViews = new ArrayList<StudyStateView>();
		onStateSelectedListener = new StudyStateView.OnStateSelectedListener() {

			@Override
			public void onSelected(StudyStateView view, boolean isSelected) {
				if(stateViews.contains(view)){
					stateViews.remove(view);
				}
				for (StudyStateView v : stateViews) {
					v.showSmallDrawIcon();
				}
				view.showBigDrawIcon();
				stateViews.add(view);

			}
		};
	}

	public void addGroup(StudyStateView view) {
		if (view != null && !stateViews.contains(view)) {
			view.setOnStateSelectedListener(onStateSelectedListener);
			stateViews.add(view);
		}

	}
}
