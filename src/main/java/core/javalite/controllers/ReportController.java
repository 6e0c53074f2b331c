/*
 * Turns a data map supplied by a subclass into a JasperReports document and returns it as a PDF,
 * XLS or XLSX file from one of three POST actions. All three actions build their input the same
 * way. getData is serialized to JSON, the classpath JRXML template is loaded and compiled, and the
 * report is filled from a JSON data source. The export is rendered into memory, written to a file
 * with a unique name, and passed to sendFile with headers for its format. The static lastFileTime
 * counter is shared by every subclass and thread.
 */
package core.javalite.controllers;

import core.io.helper.JsonHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JsonDataSource;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.ooxml.JRXlsxExporter;
import net.sf.jasperreports.engine.xml.JRXmlLoader;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimpleXlsReportConfiguration;
import net.sf.jasperreports.export.SimpleXlsxReportConfiguration;

import org.javalite.activeweb.annotations.POST;

/**
 * Subclasses pass their template's classpath path to the constructor and implement getData. They
 * inherit the three actions unchanged.
 */
public abstract class ReportController extends CommonController {

    /**
     * Holds the last number given out by getFileName. Because it is static, the numbers stay
     * unique across every report controller instance in the process.
     */
    private static final AtomicLong lastFileTime = new AtomicLong();

    private String jrxmlFileName;

    public ReportController(String jrxmlFileName) {
        this.jrxmlFileName = jrxmlFileName;
    }

    @POST
    public void generateAsPDF() {
        try {
            // The timestamp suffix is never given twice, so concurrent requests never write to the same file.
            String fileName = getFileName("pdf");

            // The template is loaded, compiled and filled on every request. Nothing is cached
            // between calls.
            SimpleExporterInput exporterInput = getExporterInput(getData());

            JRPdfExporter pdfExporter = new JRPdfExporter();
            pdfExporter.setExporterInput(exporterInput);
            // Rendering goes to memory first, so the file is created only after exportReport
            // succeeds. An export failure leaves no file behind.
            ByteArrayOutputStream pdfReportStream = new ByteArrayOutputStream();
            SimpleOutputStreamExporterOutput exporterOutput = new SimpleOutputStreamExporterOutput(pdfReportStream);
            pdfExporter.setExporterOutput(exporterOutput);
            pdfExporter.exportReport();
            // try-with-resources closes the file before sendFile reads it, so the whole report is
            // on disk by then.
            try (OutputStream outputStream = new FileOutputStream(fileName)) {
                pdfReportStream.writeTo(outputStream);
            } finally {
                pdfReportStream.close();
            }
            // The header carries the generated name, for example SalesReport<number>.pdf for a
            // class named SalesReportController. "inline" asks the client to display the file
            // rather than save it.
            sendFile(new File(fileName), true)
                    .header("Content-Disposition", "inline; filename=" + fileName + ";")
                    .contentType("application/pdf")
                    .status(200);

        } catch (Exception e) {
            // Any failure, including one thrown by getData or by the Jasper engine, sends the
            // exception object as the response body instead of a file.
            response().setResponseBody(e);
            sendResponse();
        }
    }

    @POST
    public void generateAsXLS() {
        try {
            String fileName = getFileName("xls");

            SimpleExporterInput exporterInput = getExporterInput(getData());

            JRXlsExporter xlsExporter = new JRXlsExporter();
            xlsExporter.setExporterInput(exporterInput);
            SimpleXlsReportConfiguration xlsReportConfiguration = new SimpleXlsReportConfiguration();
            // Puts all pages on one sheet and drops blank space between rows. It does not infer
            // cell types from the text, and it leaves cells without a white background.
            xlsReportConfiguration.setOnePagePerSheet(false);
            xlsReportConfiguration.setRemoveEmptySpaceBetweenRows(true);
            xlsReportConfiguration.setDetectCellType(false);
            xlsReportConfiguration.setWhitePageBackground(false);
            xlsExporter.setConfiguration(xlsReportConfiguration);
            ByteArrayOutputStream xlsReportStream = new ByteArrayOutputStream();
            SimpleOutputStreamExporterOutput exporterOutput = new SimpleOutputStreamExporterOutput(xlsReportStream);
            xlsExporter.setExporterOutput(exporterOutput);
            xlsExporter.exportReport();

            try (OutputStream outputStream = new FileOutputStream(fileName)) {
                xlsReportStream.writeTo(outputStream);
            } finally {
                xlsReportStream.close();
            }

            sendFile(new File(fileName), true)
                    .header("Content-Disposition", "inline; filename=" + fileName + ";")
                    .contentType("application/vnd.ms-excel")
                    .status(200);
        } catch (Exception e) {
            response().setResponseBody(e);
            sendResponse();
        }
    }

    @POST
    public void generateAsXLSX() {
        try {
            String fileName = getFileName("xlsx");

            SimpleExporterInput exporterInput = getExporterInput(getData());

            JRXlsxExporter xlsxExporter = new JRXlsxExporter();
            xlsxExporter.setExporterInput(exporterInput);
            // Uses the same sheet settings as the XLS action. It also sets CollapseRowSpan to
            // false, which the XLS action does not set.
            SimpleXlsxReportConfiguration xlsxReportConfiguration = new SimpleXlsxReportConfiguration();
            xlsxReportConfiguration.setOnePagePerSheet(false);
            xlsxReportConfiguration.setRemoveEmptySpaceBetweenRows(true);
            xlsxReportConfiguration.setDetectCellType(false);
            xlsxReportConfiguration.setCollapseRowSpan(false);
            xlsxReportConfiguration.setWhitePageBackground(false);
            xlsxExporter.setConfiguration(xlsxReportConfiguration);
            ByteArrayOutputStream xlsReportStream = new ByteArrayOutputStream();
            SimpleOutputStreamExporterOutput exporterOutput = new SimpleOutputStreamExporterOutput(xlsReportStream);
            xlsxExporter.setExporterOutput(exporterOutput);
            xlsxExporter.exportReport();

            try (OutputStream outputStream = new FileOutputStream(fileName)) {
                xlsReportStream.writeTo(outputStream);
            } finally {
                xlsReportStream.close();
            }

            sendFile(new File(fileName), true)
                    .header("Content-Disposition", "inline; filename=" + fileName + ";")
                    .contentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                    .status(200);
        } catch (Exception e) {
            response().setResponseBody(e);
            sendResponse();
        }
    }

    /**
     * Protected, so subclasses can override it. The map becomes JSON text, which JsonDataSource
     * reads back as report rows, so every value must be something JsonHelper can serialize.
     */
    protected SimpleExporterInput getExporterInput(Map<String, Object> mapData) throws JRException, IOException {

        String data = JsonHelper.toJson(mapData);
        JasperDesign design;
        try (InputStream jrxmlInput = this.getClass().getClassLoader().getResource(this.jrxmlFileName).openStream()) {
            design = JRXmlLoader.load(jrxmlInput);
        }
        JasperReport jasperReport = JasperCompileManager.compileReport(design);

        JsonDataSource jsonDataSource = new JsonDataSource(new ByteArrayInputStream(data.getBytes()));
        // An empty parameter map is passed. All data reaches the template through the JSON source,
        // and its parameters keep their default values.
        JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, new HashMap<>(), jsonDataSource);
        return new SimpleExporterInput(jasperPrint);
    }

    /**
     * "SalesReportController" becomes "SalesReport", then the current epoch milliseconds (or the last
     * name's number plus one, when that is greater), then "." and the extension. The class name must
     * contain "Controller", otherwise lastIndexOf returns -1 and substring throws.
     */
    private String getFileName(String extension) {
        String className = this.getClass().getSimpleName();
        className = className.substring(0, className.lastIndexOf("Controller"));

        // Example: two calls in the same millisecond T get T and T+1. A third call still at T gets
        // T+2. updateAndGet may rerun the lambda under contention, so the clock can be read more
        // than once.
        return className + lastFileTime.updateAndGet(last -> Math.max(last + 1, new Date().getTime())) + "." + extension;
    }

    /**
     * Called once per action before the template is compiled. Anything it throws ends up as the
     * response body.
     */
    public abstract Map<String, Object> getData() throws Exception;
}
