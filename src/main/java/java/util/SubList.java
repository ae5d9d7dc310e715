/*
 * Presents a window of a backing list without copying: view index i maps to offset + i in
 * originalList, and size tracks the window's length. Most operations first compare the stored
 * modCount with the backing list's and throw ConcurrentModificationException if the list was
 * structurally changed by any route but this view. Changes are forwarded to the backing list, then
 * size is adjusted and modCount resynchronized so the view's own changes don't invalidate it.
 * Nested views wrap this view, so their changes pass through each level in turn.
 */
package java.util;

class SubList<E> extends AbstractList<E> {

    private AbstractList<E> originalList;

    private int offset, size;

    /**
     * Requires 0 <= start <= end <= list.size(); e.g. start 2 and end 5 on a list of 10 gives
     * offset 2 and size 3.
     */
    public SubList(AbstractList<E> list, int start, int end) {
        if (start < 0 || start > end) {
            throw new IndexOutOfBoundsException(String.valueOf(start));
        }
        if (end > list.size()) {
            throw new IndexOutOfBoundsException(String.valueOf(end));
        }
        originalList = list;
        // Snapshot of the backing list's modification count, compared by the later checks.
        modCount = originalList.modCount;
        offset = start;
        size = end - start;
    }

    @Override
    public void add(int location, E object) {
        // Inserting at size is allowed and appends at the view's end.
        if (location < 0 || location > size) {
            throw new IndexOutOfBoundsException(String.valueOf(location));
        }
        AbstractList<E> list = originalList;
        if (modCount != list.modCount) {
            throw new ConcurrentModificationException();
        }
        list.add(location + offset, object);
        size++;
        modCount = list.modCount;
    }

    @Override
    public E set(int location, E object) {
        if (location < 0 || location >= size) {
            throw new IndexOutOfBoundsException(String.valueOf(location));
        }
        AbstractList<E> list = originalList;
        if (modCount != list.modCount) {
            throw new ConcurrentModificationException();
        }
        E result = list.set(location + offset, object);
        modCount = list.modCount;
        return result;
    }

    @Override
    public E remove(int location) {
        if (location < 0 || location >= size) {
            throw new IndexOutOfBoundsException(String.valueOf(location));
        }

        AbstractList<E> list = originalList;
        if (modCount != list.modCount) {
            throw new ConcurrentModificationException();
        }
        E result = list.remove(location + offset);
        size--;
        modCount = list.modCount;
        return result;
    }

    @Override
    public boolean addAll(int location, Collection<? extends E> collection) {
        if (location < 0 || location > size) {
            throw new IndexOutOfBoundsException(String.valueOf(location));
        }
        AbstractList<E> list = originalList;
        if (modCount != list.modCount) {
            throw new ConcurrentModificationException();
        }
        boolean result = list.addAll(location + offset, collection);
        // Grows by the collection's size whatever addAll returned.
        size += collection.size();
        modCount = list.modCount;
        return result;
    }

    /**
     * Bounds are not checked here; start and end are shifted by offset just as single indices are.
     */
    protected void removeRange(int start, int end) {
        AbstractList<E> list = originalList;
        if (modCount != list.modCount) {
            throw new ConcurrentModificationException();
        }
        list.removeRange(start + offset, end + offset);
        size -= (end - start);
        modCount = list.modCount;
    }

    @Override
    public E get(int location) {
        if (location >= 0 && location < size) {
            AbstractList<E> list = originalList;
            if (modCount != list.modCount) {
                throw new ConcurrentModificationException();
            }
            // With offset 2, get(1) reads index 3 of the backing list.
            return list.get(location + offset);
        }
        throw new IndexOutOfBoundsException(String.valueOf(location));
    }

    @Override
    public int size() {
        AbstractList<E> list = originalList;
        if (modCount != list.modCount) {
            throw new ConcurrentModificationException();
        }
        return size;
    }

    @Override
    public List<E> subList(int start, int end) {
        // The new view's backing list is this view, so offsets stack: subList(1, 2) of a view at
        // offset 2 reaches backing index 3.
        return new SubList<E>(this, start, end);
    }

    @Override
    public Iterator<E> iterator() {
        return listIterator(0);
    }

    @Override
    public ListIterator<E> listIterator(final int index) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(String.valueOf(index));
        }
        AbstractList<E> list = originalList;
        if (modCount != list.modCount) {
            throw new ConcurrentModificationException();
        }
        return new ListIterator<E>() {

            // Starts the backing iterator at the shifted position; nextIndex and previousIndex
            // subtract offset to report view indices.
            private ListIterator<E> internalIterator = originalList.listIterator(index + offset);

            @Override
            public void add(E object) {
                internalIterator.add(object);
                // Keeps the view's size and modCount in step with the insertion, so later view
                // calls don't treat it as an outside change.
                size++;
                modCount = originalList.modCount;
            }

            @Override
            public boolean hasNext() {
                // Stops at the view's end even when the backing iterator has more elements.
                if (nextIndex() < size) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean hasPrevious() {
                // Becomes false at the view's first element, where the backing previousIndex minus
                // offset is -1.
                if (previousIndex() >= 0) {
                    return true;
                }
                return false;
            }

            @Override
            public E next() {
                if (hasNext()) {
                    return internalIterator.next();
                }
                throw new NoSuchElementException();
            }

            @Override
            public int nextIndex() {
                return internalIterator.nextIndex() - offset;
            }

            @Override
            public E previous() {
                if (hasPrevious()) {
                    return internalIterator.previous();
                }
                throw new NoSuchElementException();
            }

            @Override
            public int previousIndex() {
                return internalIterator.previousIndex() - offset;
            }

            @Override
            public void remove() {
                internalIterator.remove();
                // Same resynchronization as add, after one element is removed.
                size--;
                modCount = originalList.modCount;
            }

            @Override
            public void set(E object) {
                // Replacing an element changes neither size nor the view's modCount.
                internalIterator.set(object);
            }
        };
    }
}
