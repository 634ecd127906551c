package com.elratia.enterprise.module.reports.jasper;

import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * What a report fills its Jasper template with: the parameter map and the rows.
 */
public class JasperReportData {

    private Map<String, Object> parameters;
    private JRDataSource data;

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }

    public JRDataSource getData() {
        return data;
    }

    public void setData(JRDataSource data) {
        this.data = data;
    }
}
