/*
 * Keeps a sorted map as a red-black tree of TreeNode objects, ordered by a supplied Comparator.
 * The two factories sort the keys and let TreeBuilder lay out a balanced tree in one pass, looking
 * each value up in a source map. Lookups walk down from the root comparing against node keys.
 * withEntry and withoutKey use the root's insert or remove, recolour the returned root black and
 * wrap it in a new map, leaving this object's root field as it was.
 */
package sortedmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RedBlackTreeMap extends AbstractSortedMap {
    /**
     * build uses EmptyNode for an empty tree, so an empty map's root is not null.
     */
    private TreeNode root;
    private Comparator comparator;

    /**
     * Builds the tree in one pass. The result is a left spine of nodes, and each spine node holds
     * a complete black subtree on its right. Subtree sizes come from the bits of size + 1.
     */
    private static class TreeBuilder {
        /**
         * build sorts keys in place; map and keyExtractor turn each key into the value stored in
         * its node.
         */
        private final List keys;
        private final Map map;
        private final AbstractSortedMap.MapSupport.KeyExtractor keyExtractor;
        private TreeNodeBase head;
        private TreeNodeBase tail;

        /**
         * One spine level: count is a power of two, and blackOnly false means the level gets a red
         * node as well as a black one.
         */
        static class SizeStep {
            public int count;
            public boolean blackOnly;
        }

        // Walks the bits of (size + 1) from the highest one down, one step per bit.
        static class SizeSequence implements Iterable {
            private final int bitCount;
            private long bits;

            /**
             * For 5 keys, n becomes 6 (binary 110), so bitCount is 2 and bits drops the top bit to
             * leave 10. The iterator then yields count 2 with red for bit 1, and count 1 black
             * only for bit 0. With 0 keys, n is 1, bitCount is 0 and there are no steps.
             */
            public SizeSequence(int n) {
                n += 1;
                bitCount = (int)Math.floor(Math.log(n) / Math.log(2));
                bits = ((((long)Math.pow(2, bitCount)) - 1) & (long)n);
            }

            @Override
            public Iterator iterator() {
                return new Iterator() {
                    private int index = SizeSequence.this.bitCount - 1;

                    @Override
                    public boolean hasNext() {
                        return index >= 0;
                    }

                    @Override
                    public SizeStep next() {
                        // << binds tighter than &, so this isolates bit number index of bits.
                        long bit = bits & 1 << index;
                        SizeStep step = new SizeStep();
                        step.blackOnly = bit == 0;
                        step.count = (int)Math.pow(2, index);
                        --index;
                        return step;
                    }

                    @Override
                    public void remove() {
                        ;
                    }
                };
            }
        }

        private TreeBuilder(List keys, Map map, AbstractSortedMap.MapSupport.KeyExtractor keyExtractor) {
            this.keys = keys;
            this.map = map;
            this.keyExtractor = keyExtractor;
        }

        /**
         * Builds an all-black, perfectly balanced subtree from keys start to start + count - 1.
         * Callers pass count = 2^k - 1, so count / 2 gives equal halves around the middle key. For
         * example, count 3 from start 4 puts key 5 at the root with keys 4 and 6 as leaves.
         */
        private TreeNode buildTree(int start, int count) {
            if (count == 0) {
                return EmptyNode.getInstance();
            }
            else if (count == 1) {
                Object key = keys.get(start);
                return new BlackNode(key, this.lookupValue(key), null, null);
            }
            else {
                int leftCount = count / 2;
                int mid = start + leftCount;
                TreeNode left = buildTree(start, leftCount);
                TreeNode right = buildTree(mid + 1, leftCount);
                Object key = keys.get(mid);
                return new BlackNode(key, this.lookupValue(key),  left, right);
            }
        }

        /**
         * Consumes keys from the high end. Each step appends a spine node at keyIndex whose
         * complete subtree holds the count - 1 keys just above it, so later spine nodes hold
         * smaller keys and hang to the left. For 5 keys this gives black key 3 over key 4, then
         * red key 1 over key 2, then black key 0 alone, so an in-order walk yields keys 0 to 4.
         */
        public static RedBlackTreeMap build(List keys, Map map, AbstractSortedMap.MapSupport.KeyExtractor keyExtractor, Comparator comparator) {
            TreeBuilder treeBuilder = new TreeBuilder(keys, map, keyExtractor);
            // Collections.sort reorders the caller's list in place with the map's comparator, so
            // keys may arrive in any order.
            Collections.sort(keys, comparator);
            SizeSequence sizeSequence = new SizeSequence(keys.size());
            Iterator stepIterator = sizeSequence.iterator();
            int keyIndex = keys.size();

            while (stepIterator.hasNext()) {
                SizeStep step = (SizeStep)stepIterator.next();
                int count = step.count;
                keyIndex -= count;
                if (step.blackOnly) {
                    treeBuilder.appendNode(TreeNode.NodeColor.BLACK, count, keyIndex);
                }
                else {
                    // A set bit adds a second spine node holding a block of the same size,
                    // coloured red so it adds nothing to the count of black nodes on paths through
                    // it.
                    treeBuilder.appendNode(TreeNode.NodeColor.BLACK, count, keyIndex);
                    count = step.count;
                    keyIndex -= count;
                    treeBuilder.appendNode(TreeNode.NodeColor.RED, count, keyIndex);
                }
            }

            // Zero keys give no steps and no head, so the map gets the shared empty node.
            TreeNode root = treeBuilder.head != null ? treeBuilder.head : EmptyNode.getInstance();
            return new RedBlackTreeMap(root, comparator);
        }

        /**
         * Each new node becomes the left child of the previous one. The left child stays null
         * until the next append fills it.
         */
        private void appendNode(TreeNode.NodeColor color, int count, int keyIndex) {
            TreeNode left = buildTree(keyIndex + 1, count - 1);
            Object key = keys.get(keyIndex);
            TreeNodeBase newNode;
            if (color == TreeNode.NodeColor.RED) {
                newNode = new RedNode(key, this.lookupValue(key), null, left);
            }
            else {
                newNode = new BlackNode(key, this.lookupValue(key), null, left);
            }

            if (head == null) {
                this.head = newNode;
                this.tail = newNode;
            }
            else {
                this.tail.setLeft(newNode);
                this.tail = newNode;
            }
        }

        /**
         * Each node's value is map.get of the extracted key; ofMap passes identity extraction, so
         * the list key is the map key itself.
         */
        private Object lookupValue(Object key) {
            return map.get(keyExtractor.extract(key));
        }
    }

    private RedBlackTreeMap(TreeNode root, Comparator comparator) {
        this.root = root;
        this.comparator = comparator;
    }

    public static RedBlackTreeMap fromSortedList(List keys, Map map, AbstractSortedMap.MapSupport.KeyExtractor keyExtractor, Comparator comparator) {
        return TreeBuilder.build(keys, map, keyExtractor, comparator);
    }

    /**
     * Copies the key set into a new list so that the sort in build leaves the map's own key set
     * untouched.
     */
    public static RedBlackTreeMap ofMap(Map map, Comparator comparator) {
        List keys = new ArrayList(map.keySet());
        return TreeBuilder.build(keys, map, AbstractSortedMap.MapSupport.identity(), comparator);
    }

    /**
     * Binary-search descent that returns null on reaching an empty node, which containsKey and
     * lookup read as absent.
     */
    private TreeNode findNode(Object key) {
        TreeNode node = root;

        do {
            if (node.isEmpty()) {
                return null;
            }

            int c = comparator.compare(key, node.getKey());
            if (c < 0) {
                node = node.left();
                continue;
            }
            else if (c == 0) {
                return node;
            }
            else {
                node = node.right();
                continue;
            }
        }
        while (true);
    }

    @Override
    public Iterator descendingIterator() {
        return new TreeIterator(root, null, comparator, true);
    }

    @Override
    public boolean containsKey(Object key) {
        return findNode(key) != null;
    }

    @Override
    public Object lookup(Object key) {
        TreeNode node = findNode(key);
        if (node != null) {
            return node.getValue();
        }

        return null;
    }

    @Override
    public Comparator getComparator() {
        return comparator;
    }

    @Override
    public Object firstKey() {
        return root.leftmost().getKey();
    }

    @Override
    public Object lastKey() {
        return root.rightmost().getKey();
    }

    @Override
    public Object lowerKey(Object key) {
        // Returns null if no lower key, or throws exception if key is not present.
        TreeNode node = root;
        TreeNode prevNode = null;

        do {
            if (node.isEmpty()) {
                throw new IllegalArgumentException("Couldn't find predecessor key of non-present key: " + key);
            }

            int c = comparator.compare(key, node.getKey());
            if (c == 0) {
                // With no left subtree, the predecessor is prevNode, the last ancestor where the
                // search turned right, or null if there is none. Otherwise it is the rightmost
                // node of the left subtree, found by the loop below.
                if (node.left().isEmpty()) {
                    if (prevNode != null) {
                        return prevNode.getKey();
                    }
                    return null;
                }

                TreeNode rightCheckNode;
                for (rightCheckNode = node.left(); !rightCheckNode.right().isEmpty(); rightCheckNode = rightCheckNode.right()) {
                    ;
                }

                return rightCheckNode.getKey();
            }
            else if (c < 0) {
                node = node.left();
            }
            else {
                // Turning right means this node's key is below the target, and each later such
                // node is closer, so prevNode ends as the nearest lower ancestor.
                prevNode = node;
                node = node.right();
            }
        }
        while (true);
    }

    @Override
    public void forEach(TreeNode.NodeVisitor visitor) {
        root.accept(visitor);
    }

    @Override
    public AbstractSortedMap withEntry(Object key, Object value) {
        // insert yields the new root, which is recoloured black through copy so the tree keeps a
        // black root before a new map wraps it.
        TreeNode node = root.insert(key, value, comparator);
        node = node.copy(null, null, TreeNode.NodeColor.BLACK, null, null);
        return new RedBlackTreeMap(node, comparator);
    }

    @Override
    public boolean isEmpty() {
        return root.isEmpty();
    }

    @Override
    public Iterator iterator() {
        return new TreeIterator(root, null, comparator, false);
    }

    @Override
    public AbstractSortedMap withoutKey(Object key) {
        // An absent key returns this same object, so no remove or copy is done.
        if (!containsKey(key)) {
            return this;
        }

        TreeNode node = root.remove(key, comparator);
        node = node.copy(null, null, TreeNode.NodeColor.BLACK, null, null);
        return new RedBlackTreeMap(node, comparator);
    }

    @Override
    public int size() {
        return root.size();
    }
}
