/*
 * Resolves CQN references, selects and deletes against a CDS model by handing them to one
 * implementation of the nested SPI. That implementation is loaded once for the class and shared by
 * every analyzer. Each analyzer holds only a model supplier, which is read again on every analyze
 * call.
 */
package com.sap.cds.ql.cqn;

import com.sap.cds.Cds4jServiceLoader;
import com.sap.cds.reflect.CdsModel;

import java.util.function.Supplier;

public final class CqnAnalyzer {

  private static final CqnAnalyzerSPI analyzer = Cds4jServiceLoader.load(CqnAnalyzerSPI.class);

  private final Supplier<CdsModel> modelSupplier;

  private CqnAnalyzer(Supplier<CdsModel> modelSupplier) {
    this.modelSupplier = modelSupplier;
  }

  public static CqnAnalyzer create(CdsModel model) {
    // The lambda captures this model, so every analysis uses the same instance.
    return create(() -> model);
  }

  public static CqnAnalyzer create(Supplier<CdsModel> modelSupplier) {
    return new CqnAnalyzer(modelSupplier);
  }

  public AnalysisResult analyze(CqnStructuredTypeRef ref) {
    // The supplier is called on each analysis, so a supplier that returns a newer model is picked
    // up without building a new analyzer.
    return analyzer.analyze(modelSupplier.get(), ref);
  }

  public AnalysisResult analyze(CqnSelect select) {
    return analyzer.analyze(modelSupplier.get(), select);
  }

  public AnalysisResult analyze(CqnDelete delete) {
    return analyzer.analyze(modelSupplier.get(), delete);
  }

  public interface CqnAnalyzerSPI {

    AnalysisResult analyze(CdsModel model, CqnStructuredTypeRef ref);

    AnalysisResult analyze(CdsModel model, CqnSelect select);

    AnalysisResult analyze(CdsModel model, CqnDelete delete);
  }
}
