/*
 * A RecyclerView adapter base that keeps a list of items and pairs each change with the matching
 * notify call, so inserts and removals animate while a full replacement refreshes every row.
 * Subclasses supply bindItem, which onBindViewHolder calls with the item at the bound position.
 * The query helpers run over the same list through CollectionUtils and do not notify.
 */
package com.drasavia.android.components;

import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Consumer;
import com.drasavia.android.net.IntSumCollector;
import com.drasavia.android.net.Mapper;
import com.drasavia.android.net.Predicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder>
    extends RecyclerView.Adapter<VH> {
  protected List<T> items;

  public BaseListAdapter(List<T> items) {
    this.items = items;
  }

  public BaseListAdapter() {
    super();
    this.items = new ArrayList<>();
  }

  public void setItems(List<T> items) {
    // The adapter keeps the caller's list itself, so later changes the caller makes to that list
    // show up without any notify call.
    this.items = items;
    notifyDataSetChanged();
  }

  public void setItemsSorted(List<T> items, final Comparator<? super T> comparator) {
    // Sorts the caller's list in place before adopting it.
    Collections.sort(items, comparator);
    this.items = items;
    notifyDataSetChanged();
  }

  public void insertItem(int index, T item) {
    items.add(index, item);
    notifyItemInserted(index);
  }

  public void appendItems(List<T> moreItems) {
    insertItems(items.size(), moreItems);
  }

  public void insertItems(int index, List<T> moreItems) {
    items.addAll(index, moreItems);
    notifyItemRangeInserted(index, moreItems.size());
  }

  public void removeItem(T item) {
    // The item must be present: indexOf returns -1 for a missing item, and removing index -1
    // throws.
    removeAt(items.indexOf(item));
  }

  public void removeAt(int pos) {
    items.remove(pos);
    notifyItemRemoved(pos);
  }

  /**
   * 将满足条件的元素都执行一遍Consumer
   *
   * @param predicate 筛选条件：选中哪些元素
   * @param consumer 对筛选出的元素执行操作
   * @return 成功执行次数
   */
  public int applyToMatching(final Predicate<T> predicate, final Consumer<T> consumer) {
    try {
      // The mapper yields 1 for each item that matches and whose consumer ran without throwing,
      // and 0 otherwise. A consumer exception is printed and counted as 0, and an exception
      // anywhere else makes the whole call return 0.
      return CollectionUtils.mapInto(new IntSumCollector(), items, new Mapper<T, Integer>() {
        @Override
        public Integer map(T t) {
          if (predicate.test(t)) {
            try {
              consumer.accept(t);
              return 1;
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          return 0;
        }
      }).intValue();
    } catch (Exception e) {
      e.printStackTrace();
      return 0;
    }
  }

  public int countMatching(Predicate<T> predicate) {
    return CollectionUtils.filter(items, predicate).size();
  }

  public List<T> filter(Predicate<T> predicate) {
    return CollectionUtils.filter(items, predicate);
  }

  public T findFirst(Predicate<T> predicate) {
    // Filters the whole list before taking the first element, so the predicate runs on every item.
    List<T> itemsFound = filter(predicate);
    return itemsFound.isEmpty() ? null : itemsFound.get(0);
  }

  public abstract void bindItem(T item, VH holder, int pos);

  public T getItem(int pos) {
    if (pos >= 0 && pos < items.size()) {
      return items.get(pos);
    }
    return null;
  }

  public List<T> getItems() {
    return items;
  }

  public void sortItems(Comparator<? super T> comparator) {
    if (items != null) {
      Collections.sort(items, comparator);
    }
    notifyDataSetChanged();
  }

  public int indexOf2(T item) {
    return items.indexOf(item);
  }

  public int indexOfSorted(T item, Comparator<? super T> comparator) {
    // The list must already be sorted with the same comparator. A missing item gives a negative
    // value: minus the insertion point, minus one.
    return Collections.binarySearch(items, item, comparator);
  }

  public boolean isEmpty() {
    return items == null || items.isEmpty();
  }

  @Override public void onBindViewHolder(VH holder, int position) {
    bindItem(items.get(position), holder, position);
  }

  @Override public int getItemCount() {
    return items == null ? 0 : items.size();
  }
}
