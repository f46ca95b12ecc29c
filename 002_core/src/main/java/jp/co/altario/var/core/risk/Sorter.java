/*
 * Contract for returning a sorted list copy of a collection of comparable elements.
 */
package jp.co.altario.var.core.risk;

import java.util.Collection;
import java.util.List;

public interface Sorter {
    <T extends Comparable<? super T>> List<T> sortedCopy(Collection<T> collection);
}
