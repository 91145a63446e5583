/*
 * Hosts a chart, its legend list and a label list in one RelativeLayout, keeps legend highlight
 * flags in step with chart selections, and divides the container's current size among the three
 * views. highlightSeries and unhighlightSeries mirror each other: they find legend entries by
 * series id when whole series are selected, or by the first item's axis value for pie and funnel
 * charts, set or clear the entry's highlighted flag, then refresh the legend adapter so its rows
 * redraw. arrangeLayout sizes views from getWidth and getHeight, so it only yields useful sizes
 * once the container itself has been measured and laid out.
 */
package com.zoho.charts.plot.container;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import bi.LegendView;

import gi.LabelView;

import java.io.Serializable;
import java.util.List;

import nh.LegendItem;
import nh.Series;
import nh.SeriesItem;

import uh.Chart;
import uh.ChartListener;

public class ChartContainer extends RelativeLayout implements LegendView.LegendListener, ChartListener.Listener, Serializable {

    /**
     * The constructor never sets these three public views, and every method below uses them
     * without null checks, so they must be assigned before any method runs.
     */
    public Chart chartView;
    public LabelView labelView;
    public LegendView legendView;

    public static final int INITIAL_STATE = 0;

    /**
     * The two-argument form is the one layout inflation calls; it only forwards to RelativeLayout
     * and builds no child views.
     */
    public ChartContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * With isSeries true, seriesList drives the update and items is ignored; with isSeries false,
     * only items.get(0) matters and seriesList is ignored. Flags are only ever set to true here,
     * so entries highlighted earlier stay highlighted until unhighlightSeries clears them.
     */
    @SuppressWarnings("rawtypes")
    public final void highlightSeries(Chart chart, List<SeriesItem> items, List<Series> seriesList, boolean isSeries) {

        if (isSeries) {

            // A series whose id has no legend entry is skipped silently; a duplicate series in the
            // list just sets the same flag twice.
            for (Series series : seriesList) {
                LegendItem legendItem = legendView.findLegendItem(series.seriesId);
                if (legendItem != null) {
                    legendItem.highlighted = true;
                }

            }
            // The adapter is refreshed once after the loop, even when no entry was found, and
            // notifyDataSetChanged redraws every legend row rather than only the changed ones.
            RecyclerView.Adapter adapter = legendView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }


        } else {
            // An empty selection leaves the legend untouched; without this check items.get(0)
            // would throw.
            if (items.isEmpty()) {
                return;
            }
            SeriesItem item = items.get(0);

            // Only pie and funnel series are handled in this branch, because their legend entries
            // are keyed by the item's axis value rather than by series id; for other chart types,
            // or when the item maps to no series, nothing changes.
            Series series = chart.getData().getSeries(item);
            if (series != null && (series.type == Chart.ChartType.PIE || series.type == Chart.ChartType.FUNNEL)) {
                String axisValue = items.get(0).axisValue;
                // A null axis value cannot be looked up, so the method stops before touching the
                // legend.
                if (axisValue == null) {
                    return;
                }
                LegendItem legendItem = legendView.findLegendItem(axisValue);
                // Unlike the series branch, the adapter is refreshed only when a matching entry
                // was actually changed.
                if (legendItem != null) {
                    legendItem.highlighted = true;
                    RecyclerView.Adapter adapter;
                    adapter = legendView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        }
    }

    /**
     * Reverses highlightSeries with the same lookups: series ids when isSeries is true, otherwise
     * the first item's axis value for pie and funnel charts. Only the entries named by the
     * arguments are cleared; any other highlighted entries keep their flag.
     */
    @SuppressWarnings("rawtypes")
    public final void unhighlightSeries(Chart chart, List<SeriesItem> items, List<Series> seriesList, boolean isSeries) {
        if (isSeries) {
            for (Series series : seriesList) {
                LegendItem legendItem = legendView.findLegendItem(series.seriesId);
                if (legendItem != null) {
                    legendItem.highlighted = false;
                }
            }
            // One full refresh after the loop so every cleared row redraws without its highlight.
            RecyclerView.Adapter adapter = legendView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        } else {
            // Guards items.get(0) below; an empty selection clears nothing.
            if (items.isEmpty()) {
                return;
            }
            SeriesItem item = items.get(0);
            Series series = chart.getData().getSeries(item);

            // Mirrors the highlight path, so an entry set there through an axis value is cleared
            // here through the same value.
            if (series != null && (series.type == Chart.ChartType.PIE || series.type == Chart.ChartType.FUNNEL)) {
                String axisValue = items.get(0).axisValue;
                if (axisValue == null) {
                    return;
                }
                LegendItem legendItem = legendView.findLegendItem(axisValue);
                if (legendItem != null) {
                    legendItem.highlighted = false;
                    RecyclerView.Adapter adapter;
                    adapter = legendView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

        }

    }

    // Sizes and places the chart, legend (view id 2) and label (view id 3) views for the current orientation.
    public final void arrangeLayout()
    {

        // Only ORIENTATION_PORTRAIT has its own branch; landscape and any other value, such as
        // undefined, fall through to the landscape layout.
        int orientation = getContext().getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT: {
                // In portrait both legend shapes are laid out as full-width horizontal strips
                // stacked with the chart; the two sub-branches differ only in which fading edge is
                // enabled and in the legend's share of the height.
                if (legendView.getOrientation() == LegendView.Orientation.VERTICAL || legendView.getOrientation() == LegendView.Orientation.HORIZONTAL_ZIGZAG) {
                    if (legendView.fadingEdges) {
                        legendView.setVerticalFadingEdgeEnabled(true);
                        legendView.setHorizontalFadingEdgeEnabled(false);
                    }
                    // The legend gets height only when fadingEdges is true; otherwise its ratio is
                    // 0 and the chart absorbs that space. Example with height 1000, fadingEdges on
                    // and labels visible: legend 200, label 200, chart about 600; the int casts
                    // truncate, so rounding can leave a pixel or so unused.
                    float legendViewRatio = legendView.fadingEdges ? 0.2f : 0;
                    float chartViewRatio = 1.0f - legendViewRatio;
                    float labelViewRatio = labelView.labelsVisible ? 0.2f : 0;
                    chartViewRatio = chartViewRatio - labelViewRatio;

                    RelativeLayout.LayoutParams legendparams = new RelativeLayout.LayoutParams(getWidth(),
                            (int) (getHeight() * (legendViewRatio)));
                    RelativeLayout.LayoutParams labelparams = new RelativeLayout.LayoutParams(getWidth(),
                            (int) (getHeight() * (labelViewRatio)));

                    RelativeLayout.LayoutParams chartparams = new RelativeLayout.LayoutParams(getWidth(),
                            (int) (getHeight() * (chartViewRatio)));

                    // Rules are added only for TOP and BOTTOM; for any other position the new
                    // params are built but never applied, so the views keep whatever params they
                    // already had.
                    if (legendView.getPosition() == LegendView.Position.TOP) {
                        legendparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        labelparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        if (legendView.fadingEdges) {
                            // The chart attaches below the legend only when the legend has height;
                            // otherwise it pins to the parent's top. The label strip always takes
                            // the opposite edge, with the chart kept above it when labels are
                            // visible.
                            chartparams.addRule(RelativeLayout.BELOW, 2);
                        } else {
                            chartparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        }
                        if (labelView.labelsVisible) {
                            chartparams.addRule(RelativeLayout.ABOVE, 3);
                        } else {
                            chartparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        }

                        chartView.setLayoutParams(chartparams);
                        legendView.setLayoutParams(legendparams);
                        labelView.setLayoutParams(labelparams);

                    } else if (legendView.getPosition() == LegendView.Position.BOTTOM) {
                        // The mirror of the TOP case: legend at the bottom, label strip at the
                        // top, chart between them.
                        legendparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        labelparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        if (legendView.fadingEdges) {
                            chartparams.addRule(RelativeLayout.ABOVE, 2);
                        } else {
                            chartparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        }
                        if (labelView.labelsVisible) {
                            chartparams.addRule(RelativeLayout.BELOW, 3);
                        } else {
                            chartparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        }
                        chartView.setLayoutParams(chartparams);
                        legendView.setLayoutParams(legendparams);
                        labelView.setLayoutParams(labelparams);
                    }
                    // Called after the new params are set so the legend's fading edges match its
                    // new orientation and size.
                    if (legendView.fadingEdges)
                        legendView.updateFadingEdges();

                } else {
                    // A legend in any other orientation scrolls sideways, so horizontal fading is
                    // enabled instead of vertical and the legend gets only a tenth of the height,
                    // with the label strip taking a fifth when visible.
                    if (legendView.fadingEdges) {
                        legendView.setVerticalFadingEdgeEnabled(false);
                        legendView.setHorizontalFadingEdgeEnabled(true);
                    }
                    float legendViewRatio = legendView.fadingEdges ? 0.1f : 0;
                    float chartViewRatio = 1.0f - legendViewRatio;

                    float labelViewRatio = labelView.labelsVisible ? 0.2f : 0;
                    chartViewRatio = chartViewRatio - labelViewRatio;
                    RelativeLayout.LayoutParams legendparams = new RelativeLayout.LayoutParams(getWidth(),
                            (int) (getHeight() * (legendViewRatio)));

                    RelativeLayout.LayoutParams labelparams = new RelativeLayout.LayoutParams(getWidth(),
                            (int) (getHeight() * (labelViewRatio)));

                    RelativeLayout.LayoutParams chartparams = new RelativeLayout.LayoutParams(getWidth(),
                            (int) (getHeight() * (chartViewRatio)));

                    // Same attachment rules as the vertical-legend portrait case above; only the
                    // ratios differ.
                    if (legendView.getPosition() == LegendView.Position.TOP) {
                        legendparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        labelparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                        if (legendView.fadingEdges) {
                            chartparams.addRule(RelativeLayout.BELOW, 2);
                        } else {
                            chartparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        }
                        if (labelView.labelsVisible) {
                            chartparams.addRule(RelativeLayout.ABOVE, 3);
                        } else {
                            chartparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        }
                        chartView.setLayoutParams(chartparams);
                        legendView.setLayoutParams(legendparams);
                        labelView.setLayoutParams(labelparams);

                    } else if (legendView.getPosition() == LegendView.Position.BOTTOM) {
                        legendparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        labelparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);


                        if (legendView.fadingEdges) {
                            chartparams.addRule(RelativeLayout.ABOVE, 2);
                        } else {
                            chartparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        }
                        if (labelView.labelsVisible) {
                            chartparams.addRule(RelativeLayout.BELOW, 3);
                        } else {
                            chartparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        }
                        chartView.setLayoutParams(chartparams);
                        legendView.setLayoutParams(legendparams);
                        labelView.setLayoutParams(labelparams);
                    }
                    if (legendView.fadingEdges)
                        legendView.updateFadingEdges();

                }

                break;
            }
            case Configuration.ORIENTATION_LANDSCAPE:
            default: {
                // In landscape a legend that is neither vertical nor zigzag becomes a full-width
                // strip at the top or bottom, while the label view becomes a column on the left
                // beside the chart.
                if (legendView.getOrientation() != LegendView.Orientation.VERTICAL && legendView.getOrientation() != LegendView.Orientation.HORIZONTAL_ZIGZAG) {
                    if (legendView.fadingEdges) {
                        legendView.setVerticalFadingEdgeEnabled(false);
                        legendView.setHorizontalFadingEdgeEnabled(true);
                    }
                    // Example with width 2000, height 1000, fadingEdges on and labels visible:
                    // legend 2000 by about 70, label column about 600 by 930, chart about 1400 by
                    // 930. The label and chart share the height left after the legend.
                    float legendViewRatio = legendView.fadingEdges ? 0.07f : 0;
                    float chartViewRatio = 1.0f - legendViewRatio;
                    float labelViewRatio = labelView.labelsVisible ? 0.3f : 0;
                    float chartWidthRatio = 1.0f - labelViewRatio;

                    RelativeLayout.LayoutParams legendparams = new RelativeLayout.LayoutParams(getWidth(),
                            (int) (getHeight() * (legendViewRatio)));
                    RelativeLayout.LayoutParams labelparams = new RelativeLayout.LayoutParams((int) (getWidth() * labelViewRatio),
                            (int) (getHeight() * (chartViewRatio)));

                    RelativeLayout.LayoutParams chartparams = new RelativeLayout.LayoutParams((int) (getWidth() * chartWidthRatio),
                            (int) (getHeight() * (chartViewRatio)));

                    if (legendView.getPosition() == LegendView.Position.TOP) {
                        legendparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        labelparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        // The label column is placed under the legend strip so the two do not
                        // overlap at the left edge.
                        labelparams.addRule(RelativeLayout.BELOW, 2);

                        if (legendView.fadingEdges) {
                            chartparams.addRule(RelativeLayout.BELOW, 2);
                        } else {
                            chartparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        }
                        if (labelView.labelsVisible) {
                            // With labels shown the chart starts right of the label column;
                            // otherwise it pins to the parent's right edge and uses its reduced
                            // width from there.
                            chartparams.addRule(RelativeLayout.RIGHT_OF, 3);
                        } else {
                            chartparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        }
                        chartView.setLayoutParams(chartparams);
                        legendView.setLayoutParams(legendparams);
                        labelView.setLayoutParams(labelparams);

                    } else if (legendView.getPosition() == LegendView.Position.BOTTOM) {
                        legendparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        labelparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        // The label column sits above a bottom legend, mirroring the TOP case.
                        labelparams.addRule(RelativeLayout.ABOVE, 2);


                        if (legendView.fadingEdges) {
                            chartparams.addRule(RelativeLayout.ABOVE, 2);
                        } else {
                            chartparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        }
                        if (labelView.labelsVisible) {
                            chartparams.addRule(RelativeLayout.RIGHT_OF, 3);
                        } else {
                            chartparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        }
                        chartView.setLayoutParams(chartparams);
                        legendView.setLayoutParams(legendparams);
                        labelView.setLayoutParams(labelparams);
                    }
                    if (legendView.fadingEdges)
                        legendView.updateFadingEdges();
                } else {
                    // A vertical or zigzag legend in landscape becomes a full-height column at the
                    // left or right; the label view becomes a strip across the top of the
                    // remaining width, with the chart beneath it.
                    if (legendView.fadingEdges) {
                        legendView.setVerticalFadingEdgeEnabled(true);
                        legendView.setHorizontalFadingEdgeEnabled(false);
                    }
                    // Example with width 2000, height 1000, fadingEdges on and labels visible:
                    // legend about 600 by 1000, label strip about 1400 by 200, chart about 1400 by
                    // 800. With fadingEdges off the legend width is 0 and the chart and label
                    // strip span the full width.
                    float legendViewRatio = legendView.fadingEdges ? 0.3f : 0;
                    float chartViewRatio = 1.0f - legendViewRatio;
                    float labelViewRatio = labelView.labelsVisible ? 0.2f : 0;
                    float chartHeightRatio = 1.0f - labelViewRatio;
                    RelativeLayout.LayoutParams legendparams = new RelativeLayout.LayoutParams((int) (getWidth() * (legendViewRatio)),
                            (int) (getHeight()));
                    RelativeLayout.LayoutParams labelparams = new RelativeLayout.LayoutParams((int) (getWidth() * chartViewRatio),
                            (int) (getHeight() * (labelViewRatio)));
                    RelativeLayout.LayoutParams chartparams = new RelativeLayout.LayoutParams((int) (getWidth() * (chartViewRatio)),
                            (int) (getHeight() * (chartHeightRatio)));

                    // Only LEFT and RIGHT are handled here; TOP or BOTTOM with a vertical legend
                    // in landscape leaves the existing params in place.
                    if (legendView.getPosition() == LegendView.Position.LEFT) {
                        legendparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        labelparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        // Keeping the label strip right of the legend column means it starts where
                        // the chart starts and shares the chart's width.
                        labelparams.addRule(RelativeLayout.RIGHT_OF, 2);

                        if (legendView.fadingEdges) {
                            chartparams.addRule(RelativeLayout.RIGHT_OF, 2);
                        } else {
                            chartparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        }

                        if (labelView.labelsVisible) {
                            chartparams.addRule(RelativeLayout.BELOW, 3);
                        } else {
                            chartparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        }
                        chartView.setLayoutParams(chartparams);
                        legendView.setLayoutParams(legendparams);
                        labelView.setLayoutParams(labelparams);

                    } else if (legendView.getPosition() == LegendView.Position.RIGHT) {
                        legendparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        labelparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        // The mirror of LEFT: legend column on the right, label strip and chart to
                        // its left.
                        labelparams.addRule(RelativeLayout.LEFT_OF, 2);

                        if (legendView.fadingEdges) {
                            chartparams.addRule(RelativeLayout.LEFT_OF, 2);
                        } else {
                            chartparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        }
                        if (labelView.labelsVisible) {
                            chartparams.addRule(RelativeLayout.BELOW, 3);
                        } else {
                            chartparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        }

                        chartView.setLayoutParams(chartparams);
                        legendView.setLayoutParams(legendparams);
                        labelView.setLayoutParams(labelparams);
                    }
                    if (legendView.fadingEdges)
                        legendView.updateFadingEdges();
                }
                break;
            }
        }



    }

    public LegendView getLegend() {
        return this.legendView;
    }

    /**
     * The list is handed to the label view as is. The label adapter is refreshed here only when
     * the list is non-null. For a null list, the label view must be refreshed elsewhere.
     */
    public final void setItems(List items)
    {
        // The list is stored before the refresh so that the adapter reads the new items when it
        // rebinds; labelView and its adapter must both be non-null here.
        labelView.items = items;
        if (items != null)
        {
            labelView.adapter.notifyDataSetChanged();
        }
    }
}
