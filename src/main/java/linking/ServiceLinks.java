package linking;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * Helpers for the network's line chains. A segment is the text "SERVICE,FROM,TO", where FROM and
 * TO are cluster indexes; a chain is a list of segments of one service that follow each other.
 */
public final class ServiceLinks {

    private ServiceLinks() {
    }

    /**
     * Records the segment from cluster a to cluster b on the service; a segment already recorded
     * is kept once.
     */
    public static void addLink(HashSet<String> serviceCodes, HashSet<String> links, int a, int b, String service) {
        serviceCodes.add(service);
        // The set keeps a repeated segment once; the same clusters in the other direction make a
        // different segment.
        links.add(service + "," + a + "," + b);
    }

    /**
     * One round of joining chains of the same service: a chain is added to the end of an earlier
     * chain that stops where it starts, or to the front of one that starts where it stops, unless
     * the join would turn straight back along the same segment. The caller repeats rounds until
     * the number of chains stops falling.
     */
    public static ArrayList<LinkedList<String>> consolidate(ArrayList<LinkedList<String>> chains) {
        ArrayList<LinkedList<String>> joined = new ArrayList<LinkedList<String>>();
        for (LinkedList<String> chain : chains) {
            // Empty chains are dropped, since peekFirst would give null.
            if (chain.isEmpty()) {
                continue;
            }
            // Only the ends matter. Field 0 is the service, field 1 the from cluster and field 2
            // the to cluster.
            String[] first = chain.peekFirst().split(",");
            String[] last = chain.peekLast().split(",");
            boolean added = false;
            for (LinkedList<String> candidate : joined) {
                String[] candidateFirst = candidate.peekFirst().split(",");
                String[] candidateLast = candidate.peekLast().split(",");
                // Chains of different services never join.
                if (!candidateFirst[0].equals(first[0])) {
                    continue;
                }
                // Appending needs the candidate's end to be this chain's start. The guard stops A
                // to B being followed by B to A.
                if (candidateLast[2].equals(first[1]) && !candidateLast[1].equals(first[2])) {
                    candidate.addAll(chain);
                    added = true;
                    break;
                }
                // Prepending mirrors it: this chain's end must be the candidate's start.
                if (last[2].equals(candidateFirst[1]) && !last[1].equals(candidateFirst[2])) {
                    candidate.addAll(0, chain);
                    added = true;
                    break;
                }
            }
            if (!added) {
                // A copy, so later joins in the round leave the caller's chain unchanged.
                joined.add(new LinkedList<String>(chain));
            }
        }
        return joined;
    }
}
