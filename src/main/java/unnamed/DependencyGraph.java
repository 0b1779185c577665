/*
 * Directed graph with a depth-first topological sort: each node maps to a list of children, and
 * getOrderedNodes emits every child before any node that points to it, throwing on a cycle. Nodes
 * must be added with addNode before addEdge can link them. Edge lists are taken from and returned
 * to a small pool so that clear and rebuild cycles allocate fewer lists. The sorted list and
 * visiting set are fields reused on every sort.
 */
package unnamed;

import android.support.v4.util.Pools;
import android.support.v4.util.SimpleArrayMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class DependencyGraph<T> {

  /**
   * Holds up to 10 cleared edge lists for reuse by obtainList.
   */
  private final Pools.Pool<ArrayList<T>> arrayPool = new Pools.SimplePool<>(10);
  /**
   * A node with no outgoing edges maps to null rather than an empty list.
   */
  private final SimpleArrayMap<T, ArrayList<T>> graph = new SimpleArrayMap<>();
  private final ArrayList<T> sortedNodes = new ArrayList<>();
  private final HashSet<T> visitingNodes = new HashSet<>();

  /**
   * Post-order DFS: children go into sortedNodes before the node itself, so for edges A→B and B→C
   * the output is C, B, A.
   */
  private void visit(T node, ArrayList<T> sortedNodes, HashSet<T> visitingNodes) {
    // Returns early if visiting a node that was already visited.
    if (sortedNodes.contains(node)) {
      return;
    }

    // A node still on the current DFS path that is reached again means a cycle.
    if (visitingNodes.contains(node)) {
      throw new RuntimeException("This graph contains cyclic dependencies");
    }

    visitingNodes.add(node);
    final ArrayList<T> edges = graph.get(node);
    if (edges != null) {
      for (int i = 0, count = edges.size(); i < count; i++) {
        visit(edges.get(i), sortedNodes, visitingNodes);
      }
    }
    // Removing the node after its children are done keeps shared descendants, such as A→C and B→C,
    // from being seen as cycles.
    visitingNodes.remove(node);
    sortedNodes.add(node);
  }

  private void recycleList(ArrayList<T> value) {
    value.clear();
    arrayPool.release(value);
  }

  private ArrayList<T> obtainList() {
    ArrayList<T> list = arrayPool.acquire();
    if (list == null) {
      list = new ArrayList<>();
    }
    return list;
  }

  /**
   * Lists are cleared and pooled before the map is emptied so the next build can reuse them.
   */
  public void clear() {
    for (int i = 0, size = graph.size(); i < size; i++) {
      final ArrayList<T> edge = graph.valueAt(i);
      if (edge != null) {
        recycleList(edge);
      }
    }
    graph.clear();
  }

  public void addNode(T node) {
    if (!graph.containsKey(node)) {
      graph.put(node, null);
    }
  }

  /**
   * Duplicate edges are not checked for; adding the same child twice stores it twice.
   */
  public void addEdge(T node, T child) {
    if (!graph.containsKey(node) || !graph.containsKey(child)) {
      throw new IllegalArgumentException("All nodes must be present in the graph before"
        + " being added as an edge");
    }
    ArrayList<T> edges = graph.get(node);
    if (edges == null) {
      edges = obtainList();
      graph.put(node, edges);
    }

    edges.add(child);
  }

  /**
   * Returns the shared sortedNodes field itself, so the result is overwritten by the next call;
   * copy it if it must be kept.
   */
  public ArrayList<T> getOrderedNodes() {
    final ArrayList<T> sortedNodes = this.sortedNodes;
    final HashSet<T> visitingNodes = this.visitingNodes;
    sortedNodes.clear();
    visitingNodes.clear();

    // Every key is started from, so disconnected nodes are included; already-sorted ones return at
    // once in visit.
    for (int i = 0, size = graph.size(); i < size; i++) {
      final T node = graph.keyAt(i);
      visit(node, sortedNodes, visitingNodes);
    }

    return sortedNodes;
  }

  public boolean containsNode(T o) {
    return graph.containsKey(o);
  }

  public int size() {
    return graph.size();
  }

  /**
   * Returns null both for an unknown node and for one with no edges.
   */
  public List getEdges(T node) {
    return graph.get(node);
  }

  /**
   * Linear scan over all nodes; returns null rather than an empty list when nothing points to the
   * node.
   */
  public List getDependents(T node) {
    List dependents = null;

    for (int i = 0, size = graph.size(); i < size; i++) {
      final ArrayList<T> edges = graph.valueAt(i);
      if (edges != null && edges.contains(node)) {
        if (dependents == null) {
          dependents = new ArrayList();
        }

        dependents.add(graph.keyAt(i));
      }
    }

    return dependents;
  }

  public boolean hasDependents(T node) {
    for (int i = 0, size = graph.size(); i < size; i++) {
      final ArrayList<T> edges = graph.valueAt(i);
      if (edges != null && edges.contains(node)) {
        return true;
      }
    }
    return false;
  }
}
