/*
 * Grid adapter decorator that inserts full-width header rows into another adapter's item list.
 * setSections turns each section's base position into a position in the combined list and indexes
 * the headers by that position. Binding and view-type lookups check that index and either serve a
 * header here or shift the position back and forward the call to the wrapped adapter. The wrapped
 * adapter's view types are shifted up by one so they never clash with the header type. Any change
 * in the wrapped data triggers a full refresh, because header positions depend on item positions.
 */
package com.lanbetec.photoviwer.SortingGallery;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

/**
 * Wraps a grid adapter and puts a header row, spanning the whole GridLayoutManager grid, before
 * each section's first item. Section.firstPosition is a position in the wrapped adapter.
 */
public class SectionedGridRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header view type; wrapped view types are offset by one, so 0 stays free for headers.
     */
    private static final int SECTION_TYPE = 0;

    private final Context mContext;
    private final int mSectionResourceId;
    private final int mTextResourceId;
    private final RecyclerView.Adapter mBaseAdapter;
    /**
     * Headers keyed by their position in the combined list; SparseArray keeps keys ascending,
     * which sectionedPositionToPosition relies on.
     */
    private final SparseArray<Section> mSections = new SparseArray<>();

    public SectionedGridRecyclerViewAdapter(Context context, int sectionResourceId, int textResourceId,
                                            RecyclerView recyclerView, RecyclerView.Adapter baseAdapter) {
        mContext = context;
        mSectionResourceId = sectionResourceId;
        mTextResourceId = textResourceId;
        mBaseAdapter = baseAdapter;
        // Any change in the wrapped adapter may move headers, so every event becomes a full
        // refresh of this adapter.
        mBaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }
        });
        // The RecyclerView must already have a GridLayoutManager; headers take all its spans and
        // items take one.
        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isSectionHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    public static class Section {
        int firstPosition;
        int sectionedPosition;
        CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        SectionViewHolder(View view, int textResourceId) {
            super(view);
            title = view.findViewById(textResourceId);
        }
    }

    /**
     * Sections in order of their first positions; each header takes one row, so it lands at its
     * first position plus the number of headers before it.
     */
    public void setSections(Section[] sections) {
        mSections.clear();
        // Sorts the caller's array in place. Example: first positions 0 and 3 give header
        // positions 0 and 4, so items 0-2 sit at 1-3 and item 3 sits at 5.
        Arrays.sort(sections, (a, b) -> Integer.compare(a.firstPosition, b.firstPosition));
        int offset = 0;
        for (Section section : sections) {
            section.sectionedPosition = section.firstPosition + offset;
            mSections.append(section.sectionedPosition, section);
            ++offset;
        }
        notifyDataSetChanged();
    }

    public boolean isSectionHeaderPosition(int position) {
        return mSections.get(position) != null;
    }

    /**
     * Subtracts one for each header at or before the given position; a header itself has no
     * wrapped position. With headers at 0 and 4, position 5 minus two gives 3.
     */
    public int sectionedPositionToPosition(int sectionedPosition) {
        if (isSectionHeaderPosition(sectionedPosition)) {
            return RecyclerView.NO_POSITION;
        }
        int offset = 0;
        for (int i = 0; i < mSections.size() && mSections.valueAt(i).sectionedPosition <= sectionedPosition; i++) {
            --offset;
        }
        return sectionedPosition + offset;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == SECTION_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(mSectionResourceId, parent, false);
            return new SectionViewHolder(view, mTextResourceId);
        }
        // Undoes the +1 applied in getItemViewType.
        return mBaseAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isSectionHeaderPosition(position)) {
            ((SectionViewHolder) holder).title.setText(mSections.get(position).title);
        } else {
            mBaseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeaderPosition(position)
                ? SECTION_TYPE
                : mBaseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    @Override
    public int getItemCount() {
        // One extra row per section header.
        return mBaseAdapter.getItemCount() + mSections.size();
    }
}
