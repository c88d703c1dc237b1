/*
 * Returns an integer at random, with odds proportional to its weight. addNumber keeps distSum
 * equal to the total weight and replaces a weight set earlier.
 */
package ru.torvivel.nexusbox;

import java.util.HashMap;

public class Randomizator3000 {

    private HashMap<Integer, Double> distribution = new HashMap<>();
    private double distSum;

    public void addNumber(int value, double weight) {
        if (this.distribution.get(value) != null)
            distSum -= this.distribution.get(value);
        this.distribution.put(value, weight);
        distSum += weight;
    }

    public int getRandomNumber() {

        double rand = Math.random();
        double ratio = 1.0d / distSum;
        double tempDist = 0;
        for (Integer i : distribution.keySet()) {
            tempDist += distribution.get(i);
            // rand / ratio equals rand × distSum. The first key whose running total reaches it is
            // returned, and an empty map returns 0.
            if (rand / ratio <= tempDist) {
                return i;
            }
        }
        return 0;
    }
}
