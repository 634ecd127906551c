package com.elratia.enterprise.core.reports.filter.declaration;

/**
 * Chooses the forecast run a report reads: a named model, plus either the latest generation or one
 * generation given by date. The generation date is a nullable Long and is meant to be null
 * whenever the latest generation is used.
 */
public interface ForecastRunFilter extends FilterDeclaration {

    /**
     * The forecast model name.
     *
     * @return forecast model name
     */
    public String getForecastModel();

    /**
     * Indicates if the report is based on the last generation.
     *
     * @return true if the report is based on the last generation,
     * false if based on a specific generation
     */
    public boolean isLastGeneration();

    /**
     * The generation date for the forecast run.
     * May be set only when last generation is false.
     *
     * @return the forecast generation date or null if last generation is true
     */
    public Long getGenerationDate();

    /**
     * The forecast model name.
     *
     * @param forecastModel the forecast model name
     */
    public void setForecastModel(String forecastModel);

    /**
     * Indicates if the report is based on the last generation.
     *
     * @param lastGeneration true if the report is based on last generation,
     * false if based on a specific generation
     */
    public void setLastGeneration(boolean lastGeneration);

    /**
     * The generation date of the forecast run.
     * Must be set only when last generation is false.
     * When last generation is true, no generation date may be set.
     *
     * @param  generationDate the generation date
     */
    public void setGenerationDate(Long generationDate);

}
