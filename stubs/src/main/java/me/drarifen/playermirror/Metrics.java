// Stand-in for bStats' Metrics in the form Main calls: it keeps the charts and sends nothing, since no metrics service can be reached.
package me.drarifen.playermirror;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {

    private final List<SingleLineChart> charts = new ArrayList<>();

    public Metrics(JavaPlugin plugin) {
    }

    public void addCustomChart(SingleLineChart chart) {
        charts.add(chart);
    }

    /**
     * A chart of one number, read from the callable each time the chart is sampled.
     */
    public static class SingleLineChart {

        private final String chartId;
        private final Callable<Integer> value;

        public SingleLineChart(String chartId, Callable<Integer> value) {
            this.chartId = chartId;
            this.value = value;
        }
    }
}
