/*
 * Holds one HTML info entry with a sort order, orders entries by that value, and renders the HTML
 * into the textInfo view of a list row. Being Serializable, both fields travel with it.
 */
package org.galrano.dei.b;

import android.annotation.SuppressLint;
import android.text.Html;
import android.view.View;

import shared.toolkit.core.device.ApiLevel;
import shared.toolkit.core.views.ViewHelper;

import java.io.Serializable;
import java.util.Comparator;

import org.galrano.dei.R;

public class InfoItem implements Comparable<InfoItem>, Serializable {
	private static final long serialVersionUID = -842313505005118221L;
	public final int order;
	public final String html;

	public static Comparator<InfoItem> comparator = new Comparator<InfoItem>() {
		@Override
		public int compare(InfoItem lhs, InfoItem rhs) {
			return lhs.compareTo(rhs);
		}
	};

	public InfoItem() {
		this(0, "");
	}

	public InfoItem(int orden, String html) {
		super();
		order = orden;
		this.html = html;
	}

	@Override
	public int compareTo(InfoItem another) {
		// Ascending by order: an item with order 1 sorts before one with order 3, and equal orders
		// compare as 0.
		return Integer.compare(order, another.order);
	}

	@SuppressLint("NewApi")
	public void bindView(View itemView) {

		// Nougat and later use the flag-based fromHtml; older API levels only offer the
		// one-argument form.
		if (ApiLevel.isAtLeastNougat()) {
			ViewHelper.setText(itemView, R.id.textInfo, Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
		} else {
			ViewHelper.setText(itemView, R.id.textInfo, Html.fromHtml(html));
		}

	}
}
