import java.io.Serializable;

/**        A link to a graph node with an optional weight.
  */

public class Link implements Serializable{
    Node node;
    /**
     * NaN means no weight was set. Test it with Double.isNaN, since NaN never equals itself.
     */
    double weight = Double.NaN;

    Link () {
    }

    Link (Node node) {
        this.node = node;
    }

    Node getNode() {
		return node;
	}

    void setWeight(double weight) {
        this.weight = weight;
    }

    double getWeight() { 
        return weight;
    }
}
