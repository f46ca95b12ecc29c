/*
 * Returns a copy of a collection sorted in natural order, leaving the input as it was.
 */
package jp.co.altario.var.core.executor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import jp.co.altario.var.core.risk.Sorter;

/**
 * 要素を自然順序でソートしたコピーを返すソート業務.
 */
public final class AClosure implements Sorter {

    /**
     * 要素を自然順序でソートしたコピーを返す.
     *
     * @param collection ソート対象
     * @return ソート済みのコピー
     */
    @Override
    public <T extends Comparable<? super T>> List<T> sortedCopy(final Collection<T> collection) {
        final List<T> sorted = new ArrayList<>(collection);
        // Sorting the copy keeps the caller's collection unchanged; the sort is stable, so equal
        // elements keep their original order.
        Collections.sort(sorted);
        return sorted;
    }
}
